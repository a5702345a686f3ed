/*
 * Hosts the signed-in screens and routes the fragments' callbacks to one activity-scoped
 * UserViewModel. onCreate wires the bottom tabs, drawer, pull-to-refresh and search field to
 * showTab and onDrawerItem, which hand fragments to a FragmentNavigator. Tabs replace the
 * container's root, while drawer entries and opened profiles stack over it. The selected account
 * lives in the view model and its cookies in default shared preferences. Account switching,
 * follows, search history and downloads all act on the user that findUser returns, and downloads
 * run as RxJava chains that onDestroy disposes.
 */
package com.elvalia.storydownloader.activities

import android.content.Intent
import android.os.Bundle
import android.os.Environment
import android.view.View
import androidx.core.view.GravityCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.preference.PreferenceManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.UserListAdapter
import app.ads.binding.ActivityNavigationBinding
import app.callback.InstagramUserCallback
import app.callback.ItemActionCallback
import app.callback.ItemsCallback
import app.config.ActivityDelegate
import app.favorites.data.FavUser
import app.filesync.FileBoxConfig
import app.filesync.FileBoxFactory
import app.filesync.FileBoxRequest
import app.filesync.FileBoxResult
import app.story.viewmodel.UserProfileViewModel
import app.tracking.AnalyticsTracker
import app.util.DownloadItem
import app.util.PermissionHelper
import app.util.applyDarkMode
import app.util.putCookies
import app.util.putDarkMode
import com.elvalia.adlib.AdUtil
import com.elvalia.ads.NativeExitMainHelper
import com.elvalia.ratelib.AppiraterBase
import com.elvalia.storydownloader.R
import com.elvalia.storydownloader.db.User
import com.elvalia.storydownloader.db.UserViewModel
import com.elvalia.storydownloader.fragments.DownloadFragment
import com.elvalia.storydownloader.fragments.FavoriteFragment
import com.elvalia.storydownloader.fragments.HomeFragment
import com.elvalia.storydownloader.fragments.ProfileFragment
import com.elvalia.storydownloader.fragments.SearchFragment
import com.elvalia.storydownloader.helper.ReturnMainActivity
import com.elvalia.storydownloader.retrofit.model.InstagramUser
import io.reactivex.Flowable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import lib.navigation.fragment.tabs.FragmentNavigator
import logging.ErrorLogger
import java.io.File
import java.text.DateFormat
import java.util.Date

/**
 * The main screen after login: bottom tabs (home, search, own profile), a drawer with the
 * accounts and settings, the toolbar's search field and the download progress. Its fragments
 * report to it through the callbacks it implements.
 */
class NavigationActivity : AppiraterBase(), ItemsCallback, InstagramUserCallback, ItemActionCallback,
    UserListAdapter.UserClickListener {

    /**
     * Set in onCreate. Later methods reach it through safe calls, so they do nothing while it is
     * null.
     */
    var binding: ActivityNavigationBinding? = null
    private var fragmentNavigator: FragmentNavigator? = null
    private lateinit var userViewModel: UserViewModel
    /**
     * One instance for the activity's life. It is the search field's query listener and also the
     * fragment that showTab shows for the search tab, so typed queries reach the search screen.
     */
    private val searchFragment = SearchFragment()
    /**
     * Holds the chains that onItemsLoaded starts, so onDestroy can stop any that are still
     * running.
     */
    private val downloads = CompositeDisposable()

    fun getFragmentNavigator(): FragmentNavigator? = fragmentNavigator

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding = ActivityNavigationBinding.inflate(layoutInflater)
        this.binding = binding
        setContentView(binding.root)

        // Scoped to this activity, so the same UserViewModel survives configuration changes.
        userViewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))
            .get(UserViewModel::class.java)
        fragmentNavigator = FragmentNavigator(supportFragmentManager, R.id.fragmentContainer)
        // Back to a tab's root screen brings back the bars a full-screen screen over it hid
        supportFragmentManager.addOnBackStackChangedListener {
            if (supportFragmentManager.backStackEntryCount == 0) {
                binding.bottomNavigationView.visibility = View.VISIBLE
                binding.toolbarLayout.root.visibility = View.VISIBLE
                binding.swipeRefreshLayout.isEnabled = true
            }
        }

        // Only when a userId extra was passed is that user fetched and stored as the selected
        // account.
        intent.getStringExtra("userId")?.let { storeUser(it) }

        binding.toolbarLayout.customToolbar.searchView.setOnQueryTextListener(searchFragment)
        binding.swipeRefreshLayout.setOnRefreshListener {
            // The spinner goes off at once. The refresh itself is showTab rebuilding the current
            // tab, which also closes any screens stacked over it.
            binding.swipeRefreshLayout.isRefreshing = false
            showTab(binding.bottomNavigationView.selectedItemId)
        }
        binding.bottomNavigationView.setOnNavigationItemSelectedListener {
            showTab(it.itemId)
            // Returning true marks the tapped item as selected.
            true
        }
        binding.activityNavigationNavigationView.setNavigationItemSelectedListener {
            binding.drawerLayout.closeDrawer(GravityCompat.START)
            onDrawerItem(it.itemId)
            true
        }

        // The drawer's first header view must be a RecyclerView, or the cast throws. It lists the
        // stored accounts.
        val users = binding.activityNavigationNavigationView.getHeaderView(0) as RecyclerView
        val userListAdapter = UserListAdapter(this)
        users.layoutManager = LinearLayoutManager(this)
        users.adapter = userListAdapter
        // Each change to the stored users hands the adapter a fresh ArrayList copy.
        userViewModel.getAllUsers().observe(this) { userListAdapter.setUsers(ArrayList(it)) }

        // After recreation the fragment manager restores the shown fragment, so a tab is added
        // only on a fresh start.
        if (savedInstanceState == null) showTab(R.id.navigation_home)

        AdUtil.initAds(this)
        ActivityDelegate(this, null).run {
            applyFanTimeout(this@NavigationActivity)
            applyInterPeriod(this@NavigationActivity)
        }
        // The helper gets this activity and then receives its lifecycle events as an observer.
        lifecycle.addObserver(NativeExitMainHelper().also { it.activity = this })
    }

    /**
     * Loads the logged-in user's profile and stores it, with the session cookies, as the selected
     * account.
     */
    private fun storeUser(userId: String) {
        val profileViewModel = ViewModelProvider(this, ViewModelProvider.AndroidViewModelFactory(application))
            .get(UserProfileViewModel::class.java)
        profileViewModel.loadUserInfo(userId)
        profileViewModel.userInfoLiveData?.observe(this) { info ->
            val userInfo = info?.user ?: return@observe
            // Info for a different id is ignored, so only the profile requested here is stored.
            if (userInfo.id != userId) return@observe
            // The cookies saved under the Cookie key go into the stored row. A missing key gives
            // an empty string.
            val cookies = PreferenceManager.getDefaultSharedPreferences(this).getString("Cookie", "") ?: ""
            // setSelected runs only once the insert job has finished, whether or not it succeeded.
            userViewModel.insertUser(
                User(userId, userInfo.username ?: "", "", userInfo.profilePicUrl ?: "",
                    DateFormat.getDateTimeInstance().format(Date()), cookies, "", "", true)
            ).invokeOnCompletion { userViewModel.setSelected(userId) }
        }
    }

    private fun showTab(itemId: Int) {
        val fragment: Fragment = when (itemId) {
            R.id.navigation_search -> searchFragment
            // Search reuses the kept instance. Profile and home get a new fragment on every tab
            // tap or refresh.
            R.id.navigation_profile -> ProfileFragment()
            else -> HomeFragment()
        }
        fragmentNavigator?.showTab(fragment)
    }

    private fun onDrawerItem(itemId: Int) {
        when (itemId) {
            R.id.nav_downloads -> {
                AnalyticsTracker.instance.trackSettingsDownloads()
                // openRootTab hides the current fragment and adds this one on the back stack, so
                // Back returns to the tab.
                fragmentNavigator?.openRootTab(DownloadFragment())
            }
            R.id.nav_favorites -> {
                AnalyticsTracker.instance.trackSettingsFavorites()
                fragmentNavigator?.openRootTab(FavoriteFragment())
            }
            R.id.nav_add_account -> {
                AnalyticsTracker.instance.trackSettingsAddAccount()
                openMain(ReturnMainActivity.ADD_ACCOUNT)
            }
            R.id.nav_logout -> {
                AnalyticsTracker.instance.trackSettingsLogout()
                // Nothing happens when findUser returns null. openMain is posted to the UI thread
                // from the delete callback.
                userViewModel.findUser()?.let { user ->
                    userViewModel.deleteUser(user.userId) { runOnUiThread { openMain(ReturnMainActivity.LOGOUT) } }
                }
            }
            R.id.nav_rate -> {
                AnalyticsTracker.instance.trackSettingsRate()
                PermissionHelper.instance.showRatingDialog(this, packageName, 5)
            }
            R.id.nav_share -> {
                AnalyticsTracker.instance.trackSettingsShareApp()
                PermissionHelper.instance.shareApp(this)
            }
            R.id.nav_feedback -> PermissionHelper.instance.sendFeedback(this)
            R.id.nav_dark_mode -> {
                val prefs = PreferenceManager.getDefaultSharedPreferences(this)
                // Flips the stored flag. A missing key counts as light, so the first toggle turns
                // dark mode on.
                val dark = !prefs.getBoolean("DarkMode", false)
                if (dark) AnalyticsTracker.instance.trackModeDark() else AnalyticsTracker.instance.trackModeLight()
                prefs.putDarkMode(dark)
                prefs.applyDarkMode()
            }
        }
    }

    private fun openMain(source: ReturnMainActivity) {
        val intent = Intent(this, MainActivity::class.java)
        // The reason travels as the source extra. finish then removes this activity, so Back from
        // MainActivity does not return here.
        intent.putExtra("source", source)
        startActivity(intent)
        finish()
    }

    fun clearSearchFocus() {
        binding?.toolbarLayout?.customToolbar?.searchView?.clearFocus()
    }

    /**
     * Switching accounts selects that user and makes its cookies the ones sent with every call.
     */
    override fun onUserClick(userId: String) {
        // Reads the LiveData's current value. A click before the users have loaded, or on an id
        // not in the list, does nothing.
        val user = userViewModel.getAllUsers().value?.firstOrNull { it.userId == userId } ?: return
        // The cookies are switched before the selection changes.
        PreferenceManager.getDefaultSharedPreferences(this).putCookies(user.cookies)
        userViewModel.setSelected(userId)
        binding?.drawerLayout?.closeDrawer(GravityCompat.START)
        // Setting the selected item runs the bottom bar listener, which shows a new home tab and
        // pops any stacked screens.
        binding?.bottomNavigationView?.selectedItemId = R.id.navigation_home
    }

    /**
     * Saves every item, through the FileBox download cache, into the selected user's folder:
     * <external storage>/<story_saver_filename>/<story_saver_filename>_<userId>.
     */
    override fun onItemsLoaded(items: List<DownloadItem>) {
        // With no user, the call returns onError's Unit: the progress bar is hidden and no
        // download starts.
        val userId = userViewModel.findUser()?.userId ?: return onError()
        val name = getString(R.string.story_saver_filename)
        // For example, a name of Saver and user id 42 give <external storage>/Saver/Saver_42.
        val folder = File(Environment.getExternalStorageDirectory(), "$name${File.separator}${name}_$userId")
        val fileBox = FileBoxFactory.create(this, FileBoxConfig.Companion().createDefault())
        onLoading()
        // concatMap fetches the items one at a time in list order, and ofType drops every result
        // that is not Completed. Completion of the whole list hides the progress bar through
        // onEmpty.
        downloads.add(Flowable.fromIterable(items)
            .concatMap { fileBox.fetch(FileBoxRequest(it.url)) }
            .ofType(FileBoxResult.Completed::class.java)
            .map { completed ->
                val record = completed.record
                // Runs for each copied file. mkdirs does nothing once the folder exists.
                folder.mkdirs()
                // The cached file is copied, not moved, to the record's name and extension joined
                // as they are. Any file of that name is replaced.
                File(record.filePath).copyTo(File(folder, record.fileName + record.fileExtension), true)
            }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({}, {
                // The first failure in a fetch or a copy ends the whole chain. Later items are not
                // fetched, and the progress bar is hidden.
                ErrorLogger.log(it)
                onError()
            }, { onEmpty() }))
    }

    override fun onDestroy() {
        // Disposing before super stops a running chain, so its callbacks no longer reach this
        // activity's views.
        downloads.dispose()
        super.onDestroy()
    }

    /**
     * onEmpty and onError both hide the progress bar; only onLoading shows it.
     */
    override fun onEmpty() {
        binding?.activityNavigationDownloadProgress?.visibility = View.GONE
    }

    override fun onLoading() {
        binding?.activityNavigationDownloadProgress?.visibility = View.VISIBLE
    }

    override fun onError() {
        binding?.activityNavigationDownloadProgress?.visibility = View.GONE
    }

    override fun onUserFollowChanged(user: InstagramUser, follow: Boolean) {
        // Favourites are stored under the current user's id, so without a user the change is
        // dropped.
        val userId = userViewModel.findUser()?.userId ?: return
        if (follow) {
            // The numeric pk is stored as a string. Missing names and picture URLs become empty
            // strings.
            userViewModel.insertFavUser(FavUser(userId, user.pk.toString(), user.username ?: "", user.fullName ?: "", user.profilePicUrl ?: ""))
        } else {
            // Unfollow deletes by username, so a null username is matched as an empty one.
            userViewModel.deleteFavByUsername(userId, user.username ?: "")
        }
    }

    override fun onUserSelected(user: InstagramUser) {
        AnalyticsTracker.instance.trackSearchProfileRedirect()
        fragmentNavigator?.openRootTab(ProfileFragment(User(user), true))
    }

    override fun onSearchKeywordSelected(query: String) {
        // Passing false fills the field without submitting the query.
        binding?.toolbarLayout?.customToolbar?.searchView?.setQuery(query, false)
    }

    /**
     * The history's clear-all: removes the current user's search history.
     */
    override fun onClearSearchHistory() {
        userViewModel.findUser()?.let { userViewModel.deleteSearchByUser(it.userId) }
    }

    override fun onClear() {
        clearSearchFocus()
    }

    /**
     * Called by the favourites list's remove icon.
     */
    override fun onRemoveFavorite(user: FavUser) {
        userViewModel.deleteFavUser(user)
    }

    /**
     * Called by a tap on a favourites row: opens that profile.
     */
    override fun onOpenFavorite(user: FavUser) {
        AnalyticsTracker.instance.trackFavoritesProfileRedirect()
        fragmentNavigator?.openRootTab(ProfileFragment(User(user), true))
    }
}
