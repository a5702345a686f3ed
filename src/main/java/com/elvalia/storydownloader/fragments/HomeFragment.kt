package com.elvalia.storydownloader.fragments

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapters.StoryAdapter
import app.ads.binding.HomeFragmentBinding
import app.callback.ItemsCallback
import app.callback.UserFavoriteCallback
import app.favorites.data.FavUser
import app.favorites.data.LatestMedia
import app.filesync.FileBoxApi
import app.filesync.FileBoxConfig
import app.filesync.FileBoxFactory
import app.filesync.FileBoxRequest
import app.filesync.FileBoxResult
import app.story.viewmodel.UserTrayViewModel
import app.tracking.AnalyticsTracker
import app.util.DownloadItem
import app.util.PermissionHelper
import app.util.showInterstitial
import com.elvalia.storydownloader.R
import com.elvalia.storydownloader.adapters.TimelineAdapter
import com.elvalia.storydownloader.db.User
import com.elvalia.storydownloader.db.UserViewModel
import com.elvalia.storydownloader.helper.DisplayStatus
import com.elvalia.storydownloader.retrofit.model.InstagramUser
import com.elvalia.storydownloader.retrofit.model.UserFeedEdge
import logging.ErrorLogger
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import java.io.File

class HomeFragment : BaseFragment(), StoryAdapter.StoryClickListener, UserFavoriteCallback {

    private var storyViewModel : UserTrayViewModel? = null
    private var userViewModel : UserViewModel? = null
    private var currentUser : User? = null
    private var loadingMore: Boolean = false

    private var binding: HomeFragmentBinding? = null

    private var adapter: TimelineAdapter? = null

    private var listener: ItemsCallback? = null

    private val disposables = CompositeDisposable()
    private var downloader: FileBoxApi? = null

    private var downloadOrders : List<DownloadItem> = listOf()

    // Set by onStoryClicked, so only a tray asked for by a tap opens the viewer, not a value the
    // shared tray LiveData still holds when the view is built again.
    private var trayRequested = false

    // The owner of the story viewer opened last; its heart adds or removes this user.
    private var viewerUser: User? = null

    // The current account's latest-seen media and favourite names, observed until the account
    // changes.
    private var latestSeenMedia: LiveData<List<LatestMedia>>? = null
    private var favUsernames: LiveData<List<String>>? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if(context is ItemsCallback){
            listener = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val linearLayoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
        binding = HomeFragmentBinding.inflate(layoutInflater)
        adapter = TimelineAdapter(this, this, activity as AppCompatActivity)

        binding?.fragmentHomeFeed?.layoutManager = linearLayoutManager
        binding?.fragmentHomeFeed?.adapter = adapter

        storyViewModel = ViewModelProvider(this).get(UserTrayViewModel::class.java)

        storyViewModel?.getUserTrayLiveData()?.observe(viewLifecycleOwner, { userTray ->
            userTray?.let {
                userTray.tray?.let {
                    adapter?.setTrays(it)
                }
            }
        })

        // Cursor of the last loaded timeline page, shared by the observers and the scroll listener
        // below. Empty means the next result is a first page.
        var endCursor = ""

        storyViewModel?.userTimelineLiveData?.observe(viewLifecycleOwner, { timeline ->
            timeline?.let {
                val userFeedEdges = timeline.timelineMedia as ArrayList<UserFeedEdge>
                // An empty cursor means a first page (initial load or account switch), so the feed
                // is replaced. Otherwise the page is appended, unless it ends at the cursor already
                // held: then it is the page shown last, answered to a second request for it (as
                // when an account switch asks for the first page again while it is on its way).
                if (endCursor.isEmpty()) {
                    adapter?.setFeedEdges(userFeedEdges)
                    getBinding().fragmentHomeFeed.setMediaObjects(ArrayList(userFeedEdges))
                }
                else if (timeline.endCursor != endCursor) {
                    adapter?.addFeedEdges(userFeedEdges)
                    getBinding().fragmentHomeFeed.addMediaObjects(userFeedEdges)
                }
                // Keep the cursor for the next page and clear loadingMore, so the scroll listener
                // can request again. An empty page has no cursor and keeps the last one.
                endCursor = timeline.endCursor ?: endCursor
                loadingMore = false
            }
        })

        // Incremented on every tray emission and passed to the detail fragment, so the first
        // opened tray gets 1.
        var position = 0

        storyViewModel?.trayLiveData?.observe(viewLifecycleOwner, { tray ->
            tray?.takeIf { trayRequested }?.let {
                trayRequested = false
                viewerUser = tray.user?.let { User(it) }
                position++
                val displayHighlightDetailFragment =
                    DisplayHighlightDetailFragment(this, position)
                val bundle = Bundle()
                bundle.putSerializable("status", DisplayStatus.PROFILE_STORY)
                bundle.putParcelable("tray", tray)
                bundle.putString("profile_pic", tray.user?.profilePicUrl?:"")
                displayHighlightDetailFragment.arguments = bundle
                openRootTab(displayHighlightDetailFragment)
            }
        })

        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)

        userViewModel?.getCurrentUser()?.observe(viewLifecycleOwner, object : Observer<User?> {
            override fun onChanged(user: User?) {
                user?.let {
                    // Acts only when the account id changes. A re-emission of the same user
                    // reloads nothing and adds no second scroll listener.
                    if (currentUser?.userId != it.userId){
                        // The previous account's lists are no longer observed, so they can't reach
                        // the adapter.
                        latestSeenMedia?.removeObservers(viewLifecycleOwner)
                        favUsernames?.removeObservers(viewLifecycleOwner)
                        // Reset so the first page of the new account replaces the old feed instead
                        // of being appended; loadingMore holds the scroll listener until it arrives.
                        endCursor = ""
                        loadingMore = true
                        storyViewModel?.loadUserTray()
                        fetchTimeline(endCursor)

                        currentUser = user

                        userViewModel?.getLatestSeenMedia(user.userId?:"")?.also { latestSeenMedia = it }
                            ?.observe(viewLifecycleOwner, object : Observer<List<LatestMedia>?> {
                                override fun onChanged(latestMedia: List<LatestMedia>?) {
                                    val list = latestMedia ?: listOf()

                                    // An empty list clears the previous account's stories. Lists
                                    // whose first entry belongs to another account than the one
                                    // this observer was registered for are ignored.
                                    if (list.isEmpty() || list[0].userId == it.userId) {
                                        adapter?.setStories(list)
                                    }
                                }
                            })


                        userViewModel?.getFavUsernames(user.userId)?.also { favUsernames = it }?.observe(viewLifecycleOwner, object : Observer<List<String>?> {
                            override fun onChanged(favoriteUsernames: List<String>?) {
                                adapter?.setFavoriteUsernames(favoriteUsernames)
                            }
                        })

                        // loads the next timeline page when scrolled down to the end
                        binding?.fragmentHomeFeed?.addOnScrollListener(object: RecyclerView.OnScrollListener(){
                            // Only downward scrolls can trigger a load.
                            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                                if (dy > 0){
                                    val visibleItemCount = linearLayoutManager.childCount
                                    val totalItemCount = linearLayoutManager.itemCount
                                    val pastVisibleItems  =  linearLayoutManager.findFirstVisibleItemPosition();

                                    // Fires when the last item is visible. With 5 visible
                                    // children, the first at 15 and 20 items, 5 + 15 >= 20.
                                    // loadingMore blocks repeat requests until the timeline
                                    // observer clears it.
                                    if ((loadingMore.not()) && (visibleItemCount + pastVisibleItems) >= totalItemCount) {
                                        if(context != null){
                                            loadingMore = true
                                            fetchTimeline(endCursor)
                                        }
                                    }
                                }
                            }
                        })

                    }
                }
            }
        })

        // Created here when attached. shareMedia also creates it on demand if it is still null.
        if (context != null) {
            val config = FileBoxConfig.Companion().createDefault()
            downloader = FileBoxFactory.create(requireContext(), config)
        }

        return getBinding().root
    }

    /**
     * Releases the feed's player while the binding is still set, then lets the view go. currentUser
     * is cleared, so a view built again loads the feed and sets up its listeners again.
     */
    override fun onDestroyView() {
        getBinding().fragmentHomeFeed.release()
        binding = null
        currentUser = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // 261 is the code passed in requestStoragePermission, and the two must match. On grant the
        // stored downloadOrders are delivered after onEmpty. On denial onError is followed by
        // onEmpty, as on the profile.
        if (requestCode == 261){
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED){
                listener?.onEmpty()
                listener?.onItemsLoaded(downloadOrders)
            }
            else{
                listener?.onError()
                listener?.onEmpty()
            }
        }
        else{
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    /**
     * If the permission is already granted, the orders are delivered at once. Otherwise delivery
     * waits for onRequestPermissionsResult.
     */
    private fun requestStoragePermission(){
        if (context != null){
            if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
                listener?.onItemsLoaded(downloadOrders)
            }
            else{
                requestPermissions(arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE), 261)
            }
        }
    }

    /**
     * Throws if called before the binding is inflated in onCreateView, or after onDestroyView.
     */
    private fun getBinding() = binding!!

    fun releasePlayer(){
        binding?.fragmentHomeFeed?.mute()
    }

    private fun fetchTimeline(endCursor : String) {
        // Builds the request variables as a JSON string. The cursor is inserted as is. An empty
        // cursor gives {"fetch_media_item_cursor":"","has_stories":false}.
        val variables = "{\"fetch_media_item_cursor\":\"${endCursor}\",\"has_stories\":false}"
        storyViewModel?.loadUserTimeline(variables)
    }

    override fun onAddFav(user: User?) {
        (user ?: viewerUser)?.let { user ->
            // The favorite is stored under the id of the user returned by findUser, not the
            // favorited user's id. Nothing is stored if either is missing.
            val existingUser = userViewModel?.findUser()
            existingUser?.let {
                existingUser.userId?.let { userId ->
                    userViewModel?.insertFavUser(FavUser(user, userId))
                }
            }
        }
    }

    override fun onRepostItem(downloadOrder: DownloadItem) {
        // Shares the downloaded file with the Instagram target.
        shareMedia(downloadOrder.url, downloadOrder.isImage, true)
    }

    /**
     * Fetches the file, then shares it through a FileProvider URI. With isInstagram, the Instagram
     * app is targeted if installed, otherwise its Play Store page is opened.
     */
    private fun shareMedia(url : String, isImage : Boolean, isInstagram : Boolean){
        val request = FileBoxRequest(url)
        if (this.downloader == null){
            val config = FileBoxConfig.Companion().createDefault()
            if (context != null) {
                this.downloader = FileBoxFactory.create(requireContext(), config)
            }
        }
        if (downloader != null) {
            val disposable = downloader!!.fetch(request)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { r ->
                    if (r is FileBoxResult.Completed) {
                        // Results other than Completed, and completions without a file path, are
                        // ignored.
                        val path = r.record.filePath ?: return@subscribe
                        // The fragment may be detached by the time the download completes, and
                        // requireContext would then throw.
                        if (context == null) return@subscribe
                        try {
                            // The authority must match the FileProvider declared for the app.
                            // getUriForFile throws for files outside its configured paths, which
                            // the catch below logs.
                            val sharedFile = FileProvider.getUriForFile(
                                requireContext(),
                                requireContext().resources.getString(R.string.authorities),
                                File(path)
                            )
                            if (isInstagram) {
                                if (PermissionHelper.instance.isPackageInstalled(
                                        "com.instagram.android",
                                        requireContext().packageManager
                                    )
                                ) {
                                    val intent =
                                        PermissionHelper.instance.createShareIntent(
                                            isImage,
                                            sharedFile,
                                            true,
                                            resources.getString(R.string.share_message)
                                        )
                                    startActivity(intent)
                                } else {
                                    val playStoreIntent =
                                        PermissionHelper.instance.createPlayStoreIntent(
                                            "com.instagram.android"
                                        )
                                    startActivity(playStoreIntent)
                                }
                            } else {
                                // isInstagram is always false on this branch.
                                val intent =
                                    PermissionHelper.instance.createShareIntent(
                                        isImage,
                                        sharedFile,
                                        isInstagram,
                                        resources.getString(R.string.share_message)
                                    )
                                startActivity(intent)
                            }
                        } catch (ex: Exception) {
                            ErrorLogger.log(ex)
                        }
                    }
                }
            // Held in disposables together with any other share subscriptions, until onDestroy.
            disposables.add(disposable)
        }
    }

    override fun onStoryClicked(
        url : String?,
        isVideo : Boolean,
        index : Int,
        user : InstagramUser?) {
        activity?.showInterstitial()
        trayRequested = true
        // Loads with an empty id when the user or its id is null. The result arrives through
        // trayLiveData.
        storyViewModel?.loadTray((user?.userId?:"").toString())
    }

    override fun directProfile(user: User?, isFavorite: Boolean) {
        binding?.fragmentHomeFeed?.mute()
        activity?.showInterstitial()
        // A profile opened from Home is a standalone screen over the tab.
        openRootTab(ProfileFragment(user, true))
        AnalyticsTracker.instance.trackHomeProfileRedirect()
    }

    override fun removeFav(user: User?) {
        (user ?: viewerUser)?.let { user ->
            userViewModel?.findUser()?.let { userViewModel?.deleteFavByUsername(it.userId, user.userName) }
        }
    }

    override fun onShareItem(downloadOrder: DownloadItem) {
        shareMedia(downloadOrder.url, downloadOrder.isImage, false)
    }

    override fun onDownloadItem(downloadOrder: DownloadItem, isInstagram: Boolean?) {
        // A single item is wrapped in a list so that both the granted-permission path and the
        // immediate path deliver the same type.
        this.downloadOrders = listOf(downloadOrder)
        requestStoragePermission()
    }

    override fun onDownloadItems(downloadOrders: List<DownloadItem>) {
        this.downloadOrders = downloadOrders
        requestStoragePermission()
    }
}
