/*
 * Shows one profile and downloads the media picked on it: either the signed-in user's own profile,
 * when no User is passed, or another user's, which is loaded by user name. onCreateView wires
 * LiveData observers from UserViewModel and HighlightViewModel to the view binding, builds two
 * ProfileMediaFragment pages through MediaPagerAdapter, and sets up the select, select-all and
 * floating download buttons. A download press gathers the selected items from both pages into
 * downloadOrders, waits for short-code lookups on videos and albums, and then
 * downloadWithPermission hands the list to the attached ItemsCallback once storage permission is
 * granted. Sharing and reposting fetch a single file through FileBoxApi and open a share or Play
 * Store intent.
 */
package com.elvalia.storydownloader.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import android.text.TextUtils
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.elvalia.storydownloader.R
import com.elvalia.storydownloader.activities.NavigationActivity
import com.elvalia.storydownloader.db.User
import com.elvalia.storydownloader.db.UserViewModel
import com.elvalia.storydownloader.helper.DisplayStatus
import com.elvalia.storydownloader.helper.SelectionStatus.NONE
import com.elvalia.storydownloader.helper.SelectionStatus.SELECT_ALL
import com.elvalia.storydownloader.helper.SelectionStatus.SELECT_MULTIPLE
import com.elvalia.storydownloader.retrofit.model.HighlightDetails
import com.elvalia.storydownloader.retrofit.model.InstagramUser
import com.elvalia.storydownloader.retrofit.model.MediaItem
import com.elvalia.storydownloader.retrofit.model.Tray
import com.elvalia.storydownloader.retrofit.model.UserFeedEdge
import com.elvalia.storydownloader.retrofit.model.UserTray
import com.squareup.picasso.Picasso
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import app.filesync.FileBoxApi
import app.filesync.FileBoxConfig
import app.filesync.FileBoxFactory
import app.filesync.FileBoxRequest
import app.filesync.FileBoxResult
import app.adapters.MediaAdapter
import app.adapters.UserStoryAdapter
import app.adapters.StoryAdapter
import app.tracking.AnalyticsTracker
import app.favorites.data.FavUser
import app.ads.binding.ProfileFragmentBinding
import app.callback.ItemsCallback
import shared.studio.story.listeners.ProfileFragmentListener
import app.story.viewmodel.HighlightViewModel
import app.util.hideSoftKeyboard
import app.util.showInterstitial
import app.util.DownloadItem
import app.util.PermissionHelper
import logging.ErrorLogger
import java.io.File
import java.util.ArrayList

/**
 * A null profileUser selects the own-profile layout; isStandalone is passed on to the media pages
 * and, when true, stops onDestroyView from resetting the root tab.
 */
class ProfileFragment(
    private var profileUser: User? = null,
    private val isStandalone: Boolean = false
) : BaseFragment(), ProfileFragmentListener, StoryAdapter.StoryClickListener {

    /**
     * Set only when the host context implements ItemsCallback; otherwise it stays null and every
     * loading, error and hand-off call on it does nothing.
     */
    private var listener: ItemsCallback? = null
    private var userViewModel: UserViewModel? = null
    private var highlightViewModel: HighlightViewModel? = null
    private var trayAdapter: StoryAdapter? = null

    /**
     * The signed-in user as last seen by a currentUser observer; it is compared by user name so
     * that repeated emissions for the same user do not reload highlights or rebuild the pages.
     */
    private var currentUser: User? = null
    /**
     * Index of the visible pager page, updated in onPageSelected and read by both selection
     * buttons; it starts at 0, the first page.
     */
    private var currentPage: Int = 0
    private var downloadService: FileBoxApi? = null
    private var isFavorite: Boolean = false
    private var binding: ProfileFragmentBinding? = null
    private var pagerAdapter: MediaPagerAdapter? = null
    /**
     * Shared by the bulk download press and onDownloadItem; each of them clears it before filling
     * it, and the same list object is what is handed to the listener.
     */
    private val downloadOrders = ArrayList<DownloadItem>()
    /**
     * Adapter position of the last highlight tray tapped, kept until its details arrive so that
     * item can be redrawn; -1 means none yet.
     */
    private var selectedTrayPosition = -1
    /**
     * Holds the file fetch subscriptions from shareMedia so onDestroy can dispose them.
     */
    private var disposables: CompositeDisposable = CompositeDisposable()

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // A host that does not implement ItemsCallback is accepted, but downloads then never reach
        // it.
        if (context is ItemsCallback) {
            listener = context
        }
    }

    override fun onStoryClicked(
        highlightId: String?,
        display: Boolean,
        position: Int,
        instagramUser: InstagramUser?
    ) {
        // The interstitial is shown only for a display request that carries no InstagramUser.
        if (display && instagramUser == null) {
            activity?.showInterstitial()
        }

        // Highlights are fetched only after a currentUser observer has set currentUser; the
        // position is saved so the highlightLiveData observer can refresh that tray item.
        if (display && currentUser != null && highlightId != null) {
            highlightViewModel?.loadHighlight(highlightId)
            selectedTrayPosition = position
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        super.onCreate(savedInstanceState)

        // The "user" key matches the one written in onSaveInstanceState, so a recreated fragment
        // that lost its constructor argument gets the viewed profile back.
        if (profileUser == null && savedInstanceState != null) {
            profileUser = savedInstanceState.getParcelable("user")

            if (profileUser != null) {
                setupMediaPages()
            }
        }

        binding = ProfileFragmentBinding.inflate(layoutInflater)

        // The highlight trays scroll sideways in one row.
        binding!!.profileFragmentHighlights.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        // Both view models are scoped to this fragment, so they live as long as it does and not as
        // long as the activity.
        userViewModel = ViewModelProvider(this)[UserViewModel::class.java]
        highlightViewModel = ViewModelProvider(this)[HighlightViewModel::class.java]
        // Each non-null tray list replaces the adapter with a new StoryAdapter; an empty list
        // hides the row and a null list leaves it as it was.
        highlightViewModel?.userTrayLiveData?.observe(viewLifecycleOwner,
            { userTray: UserTray? ->
                if (userTray != null) {
                    val trays: List<Tray>? = userTray.tray
                    if (trays != null) {
                        if (trays.isEmpty()) {
                            binding?.profileFragmentHighlights?.visibility = View.GONE
                        } else {
                            binding?.profileFragmentHighlights?.visibility = View.VISIBLE
                            trayAdapter = StoryAdapter(this, true)
                            trayAdapter?.setTrays(trays)
                            binding?.profileFragmentHighlights?.adapter = trayAdapter
                        }
                    }

                }

            })
        highlightViewModel?.highlightLiveData?.observe(viewLifecycleOwner,
            { trayMedia: HighlightDetails? ->
                trayAdapter?.viewedPositions?.remove(selectedTrayPosition)
                // The item is redrawn after its position is removed from viewedPositions, whether
                // or not the details below open.
                trayAdapter?.notifyItemChanged(selectedTrayPosition)
                if (trayMedia != null) {
                    val tray = trayMedia.reelsMedia
                    if (tray != null && !tray.isEmpty()) {
                        val item = tray[0]
                        val id = item.user?.userId.toString()
                        // For the own profile profileUser is null, so the stored signed-in user is
                        // used; the details open only when the highlight belongs to the profile on
                        // screen.
                        val finalUser = this.profileUser ?: userViewModel?.findUser()
                        if (id == finalUser?.userId) {
                            if (item.items != null) {
                                val highlightDetailFragment =
                                    DisplayHighlightDetailFragment(this)
                                val bundle = Bundle()
                                bundle.putSerializable(
                                    "status",
                                    DisplayStatus.PROFILE_HIGHLIGHTS
                                )
                                // The detail fragment gets the first reel together with a
                                // PROFILE_HIGHLIGHTS status and, when present, the owner's picture
                                // URL.
                                bundle.putParcelable("tray", item)

                                val profilePic = item.user?.profilePicUrl
                                if (profilePic != null && item.user != null) {
                                    bundle.putString("profile_pic", profilePic)
                                }

                                highlightDetailFragment.arguments = bundle
                                openRootTab(highlightDetailFragment)
                            }
                        }
                    }
                }
            })
        // These counters are captured by both the short-code observer and the download press.
        // index counts items resolved so far, totalCount is the number of selected items from page
        // 1, and videoIndex is the number of selected items from page 0.
        var index = 0
        var videoIndex = 0
        var totalCount = 0
        // Short codes the latest press still waits for; answers to an earlier press's lookups are
        // not counted.
        val awaited = ArrayList<String?>()

        // Answers for selected videos and albums arrive here one lookup at a time; each counted
        // answer adds its media URLs to downloadOrders and advances index.
        highlightViewModel?.shortCodeLiveData?.observe(viewLifecycleOwner,
            { shortCodeMedia ->
                if (shortCodeMedia != null && !awaited.remove(shortCodeMedia.media?.shortCode)) return@observe
                // An album answer adds one entry per child edge, each marked image or not by the
                // edge itself; any other answer adds its single video URL as a non-image.
                if (shortCodeMedia != null && shortCodeMedia.childrenMedia()?.edges != null) {
                    shortCodeMedia.childrenMedia()?.edges?.forEach { item ->
                        downloadOrders.add(DownloadItem(item.mediaUrl(), item.isImage()))
                    }
                } else {
                    shortCodeMedia?.media?.let {
                        downloadOrders.add(DownloadItem(it.videoUrl, false))
                    }
                }

                // With 2 images and 2 short-code items selected on page 1, the press leaves index
                // at 2 and totalCount at 4, so the second counted answer starts the download.
                index++
                if (index == totalCount) {
                    AnalyticsTracker.instance.trackDownloadAll(
                        videoIndex,
                        downloadOrders.size - videoIndex
                    )
                    // The page 0 items were already added to downloadOrders by the press, so the
                    // list handed on holds both pages.
                    downloadWithPermission()
                }

            })

        // Text and image are cleared before any observer fills them.
        binding?.fullname?.text = ""
        binding?.profilePic?.setImageResource(0)
        binding?.fullname?.text = ""

        val viewPager = binding?.viewpager
        val tabLayout = binding?.mediaTabs

        // The child fragment manager ties the media pages to this fragment's lifecycle.
        pagerAdapter = MediaPagerAdapter(childFragmentManager)

        // Own profile: no back arrow and no favourite button, and everything is driven by the
        // stored signed-in user.
        if (profileUser == null) {
            binding?.profileBackArrow?.visibility = View.GONE
            binding?.profileFragmentAddFav?.visibility = View.GONE
            userViewModel!!.currentUser.observe(viewLifecycleOwner, {
                // Runs again only when the user name differs from the one already shown.
                if (it != null && (currentUser == null || currentUser?.userName != it.userName)) {
                    currentUser = it

                    binding?.username?.visibility = View.GONE
                    binding?.fullname?.text = it.userName

                    if (binding?.parentLayout != null && context != null) {
                        // An empty picture URL leaves the image cleared.
                        if (it.profilePicUrl.length > 0) {
                            Picasso.get().let { picasso ->
                                picasso.load(it.profilePicUrl).into(binding?.profilePic)
                            }
                        }

                        // Highlights are requested only when the layout and a context are present.
                        loadHighlights(it.userId)
                    }

                    // The pages are rebuilt and the tabs rebound each time the signed-in user
                    // changes.
                    if (viewPager != null) {
                        setupMediaPages()

                        if (tabLayout != null) {
                            tabLayout.tabMode = TabLayout.MODE_FIXED
                            tabLayout.tabGravity = TabLayout.GRAVITY_FILL
                            tabLayout.setupWithViewPager(viewPager)
                        }
                    }
                }
            })

            // The restricted-profile notice is hidden on the own profile.
            binding?.restrictedProfile?.root?.visibility = View.GONE
        } else {
            // Another user's profile: the keyboard from the search is closed, an interstitial is
            // shown and search focus is cleared.
            activity?.hideSoftKeyboard()
            activity?.showInterstitial()

            (activity as NavigationActivity?)?.clearSearchFocus()

            binding?.profileBackArrow?.visibility = View.VISIBLE
            binding?.profileBackArrow?.setOnClickListener {
                activity?.onBackPressed()
            }

            binding?.profileFragmentAddFav?.visibility = View.VISIBLE
            userViewModel?.let {
                val uid = it.findUser()?.userId ?: ""
                val name = profileUser?.userName ?: ""

                // The favourite row is looked up by the signed-in user's id and the viewed user
                // name; an empty string is passed when either is missing.
                val favUserLiveData = it.getFavUser(uid, name)
                // isFavorite follows the stored row: a row present means favourite, shown as a
                // remove label with no icon.
                favUserLiveData?.observe(viewLifecycleOwner, { favUser ->
                    isFavorite = favUser != null

                    binding?.profileFragmentAddFav?.apply {
                        if (isFavorite) {
                            text = getString(R.string.remove_favorites)
                            setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                        } else {
                            text = getString(R.string.add_favorite)

                            setCompoundDrawablesWithIntrinsicBounds(
                                null,
                                null,
                                ContextCompat.getDrawable(
                                    context,
                                    R.drawable.ic_add_favorite
                                ),
                                null
                            )
                        }
                    }
                })
            }

            // The label changes only when the favourite LiveData emits again, while isFavorite is
            // flipped at once so a second quick tap takes the other branch.
            binding?.profileFragmentAddFav?.setOnClickListener {

                if (isFavorite) {
                    removeFav(profileUser)
                } else {
                    onAddFav(profileUser)
                }

                isFavorite = !isFavorite
            }

            binding?.username?.visibility = View.VISIBLE
            binding?.username?.text = profileUser?.userName

            // The profile is fetched by user name, and the observer below fills in the missing
            // User fields.
            if (binding?.mainContent != null && context != null) {
                highlightViewModel?.loadUserProfile(profileUser?.userName ?: "")

                // Picture, full name and id from the answer are written back into profileUser, so
                // later favourites and highlight loads use them.
                highlightViewModel?.userProfileLiveData?.observe(viewLifecycleOwner, {
                    val profileInfo = it?.user
                    if (profileInfo != null) {
                        val picUrl = profileInfo.profilePicUrl
                        if (picUrl != null) {
                            profileUser?.profilePicUrl = picUrl

                            if (!TextUtils.isEmpty(picUrl)) {
                                Picasso.get().let { picasso ->
                                    picasso.load(picUrl).into(binding?.profilePic)
                                }
                            }
                        }

                        val fullName = profileInfo.fullName
                        if (fullName != null) {
                            profileUser?.fullName = fullName

                            binding?.fullname?.text = fullName
                        }

                        val id = profileInfo.id
                        if (id != null) {
                            profileUser?.userId = id
                        }

                        // A private profile that is not followed shows the restricted notice and
                        // hides selection and highlights, and no media pages are built for it.
                        if (profileInfo.isPrivate && !profileInfo.isFollowed) {
                            binding?.restrictedProfile?.root?.visibility = View.VISIBLE
                            binding?.profileFragmentSelect?.visibility = View.GONE
                            binding?.profileFragmentSelectAll?.visibility = View.GONE
                            binding?.profileFragmentHighlights?.visibility = View.GONE
                        } else {
                            binding?.restrictedProfile?.root?.visibility = View.GONE
                            try {
                                // Highlights for the viewed profile are loaded once the signed-in
                                // user is known, using the id just copied from the profile answer.
                                userViewModel!!.currentUser.observe(viewLifecycleOwner, { user ->
                                    if (user != null && (currentUser == null || currentUser?.userName != user.userName)) {
                                        currentUser = user

                                        loadHighlights(profileUser?.userId ?: "")
                                    }
                                })
                            } catch (e: Exception) {
                                ErrorLogger.log(e)
                            }

                            // Pages are built only after the profile answer shows the content is
                            // visible.
                            if (viewPager != null) {
                                setupMediaPages()

                                if (tabLayout != null) {
                                    tabLayout.tabMode = TabLayout.MODE_FIXED
                                    tabLayout.tabGravity = TabLayout.GRAVITY_FILL
                                    tabLayout.setupWithViewPager(viewPager)
                                }
                            }
                        }
                    }
                })
            }

            binding?.floatingButton?.hide()
        }

        binding?.floatingButton?.hide()
        // The download press; it starts loading on the listener and builds downloadOrders from
        // both pages' selections.
        binding?.floatingButton?.setOnClickListener {

            if (binding?.mainContent != null && context != null) {
                listener?.onLoading()

                try {

                    // Both lists are emptied first, so nothing from an earlier press is downloaded
                    // again or awaited.
                    downloadOrders.clear()
                    awaited.clear()

                    // This analytics call fires when any page is in select-all.
                    if (pagerAdapter?.hasSelectAll() == true) {
                        AnalyticsTracker.instance.trackProfileSelectAllDownload()
                    }

                    // Page 0 is read through UserStoryAdapter.selectedMedias and page 1 through
                    // MediaAdapter.selectedMedia; a page that is missing or has another adapter
                    // leaves its array null.
                    val adapter = binding?.viewpager?.adapter
                    if (adapter is MediaPagerAdapter) {
                        var photoMedia: SparseArray<MediaItem>? = null
                        var stories: SparseArray<UserFeedEdge>? = null

                        if (adapter.hasPage(0)) {
                            val firstFragment = adapter.getItem(0)
                            photoMedia =
                                (firstFragment.binding?.profileMediaRecyclerview?.adapter as UserStoryAdapter?)?.selectedMedias
                        }

                        if (adapter.hasPage(1)) {
                            val secondFragment = adapter.getItem(1)
                            stories =
                                (secondFragment.binding?.profileMediaRecyclerview?.adapter as MediaAdapter?)?.selectedMedia
                        }

                        // videoIndex is set before the loop, so it equals the number of page 0
                        // items whatever their type.
                        videoIndex = photoMedia?.size() ?: 0

                        photoMedia?.let {
                            val photoCount = it.size()
                            for (i in 0 until photoCount) {
                                it.keyAt(i)
                                val item = it.valueAt(i)

                                val imageUrl: String
                                if (item.isImage()) {
                                    // A media item with no URL throws here. The surrounding catch
                                    // reports the error, ends the loading and stops building this
                                    // batch.
                                    imageUrl = item.imageUrl ?: throw NullPointerException()
                                } else {
                                    imageUrl = item.videoUrl ?: throw NullPointerException()
                                }

                                var variants = ""

                                // The first media version's URL, if any, goes into the
                                // DownloadItem as a third value; otherwise an empty string is
                                // passed.
                                val candidates = item.mediaVersions

                                if (candidates != null && candidates.isNotEmpty() && candidates[0] != null) {
                                    variants = candidates[0]?.url ?: ""
                                }

                                downloadOrders.add(DownloadItem(imageUrl, item.isImage(), variants))
                            }
                        }

                        if (videoIndex != 0) {
                            AnalyticsTracker.instance.trackProfileSelectStoryDownload()
                        }

                        // stories size
                        totalCount = stories?.size() ?: 0
                        // totalCount is 0 when page 1 is missing or nothing on it is selected.
                        if (totalCount != 0) {
                            AnalyticsTracker.instance.trackProfileSelectMediaDownload()
                        }

                        // The counter is reset before counting; answers to an earlier press's
                        // lookups are not awaited, so they do not set off the download too early.
                        index = 0

                        // Without a page 1 selection, only the page 0 items are counted as
                        // (videoIndex, 0) and handed on at once.
                        if (stories == null) {
                            AnalyticsTracker.instance.trackDownloadAll(videoIndex, 0)
                            downloadWithPermission()
                        } else {
                            val count = stories.size()
                            for (i in 0 until count) {
                                stories.keyAt(i)
                                val media = stories.valueAt(i)
                                // Images from page 1 are resolved on the spot and advance index;
                                // videos and albums need a short-code lookup, and their URLs
                                // arrive in the observer above.
                                if (media.isImage()) {
                                    index++

                                    media.mediaUrl()

                                    downloadOrders.add(DownloadItem(media.mediaUrl(), true))
                                } else if (media.isVideo()) {
                                    val shortCode = media.shortCode
                                    awaited.add(shortCode)
                                    highlightViewModel?.loadShortCode(shortCode)
                                } else if (media.isAlbum()) {
                                    // Albums go through the same lookup so their children can be
                                    // expanded into separate items.
                                    val shortCode = media.shortCode
                                    awaited.add(shortCode)
                                    highlightViewModel?.loadShortCode(shortCode)
                                }
                            }
                        }

                        // True when no lookup was started, for example all selected items were
                        // images or none was selected; otherwise the short-code observer starts
                        // the download.
                        if (stories != null && index == stories.size()) {
                            AnalyticsTracker.instance.trackDownloadAll(
                                videoIndex,
                                downloadOrders.size - videoIndex
                            )
                            downloadWithPermission()
                        }
                    }
                } catch (e: Exception) {
                    // An error at any step ends the loading with an error on the listener.
                    ErrorLogger.log(e)
                    listener?.onError()
                }
            }
        }

        // Select button: with nothing to select it only hides the download button; otherwise it
        // switches the visible page between NONE and SELECT_MULTIPLE and shows the button when the
        // page is already in SELECT_ALL.
        binding?.profileFragmentSelect?.setOnClickListener {

            if (pagerAdapter == null || !pagerAdapter!!.hasPage(currentPage)) {
                return@setOnClickListener
            }

            val fragment = pagerAdapter?.getItem(currentPage)

            if (fragment != null) {

                if (fragment.getMediaCount() == 0) {
                    binding?.floatingButton?.hide()
                } else {
                    // Entering SELECT_MULTIPLE hides the button until something is picked; the
                    // page reports that through onShowDownloadButton.
                    when (fragment.getSelectionStatus()) {

                        SELECT_ALL -> {
                            binding?.floatingButton?.show()
                        }
                        NONE -> {
                            fragment.setSelectionStatus(SELECT_MULTIPLE)
                            binding?.floatingButton?.hide()
                        }
                        SELECT_MULTIPLE -> {
                            fragment.setSelectionStatus(NONE)
                        }
                    }
                }
            }

        }

        // Select-all button: it moves the visible page from NONE or SELECT_MULTIPLE to SELECT_ALL
        // and shows the download button.
        binding?.profileFragmentSelectAll?.setOnClickListener {

            AnalyticsTracker.instance.trackProfileSelectAll()

            val fragment = if (pagerAdapter != null && pagerAdapter!!.hasPage(currentPage)) {
                pagerAdapter?.getItem(currentPage)
            } else {
                null
            }

            if (fragment != null) {

                if (fragment.getMediaCount() == 0) {
                    binding?.floatingButton?.hide()
                } else {
                    when (fragment.getSelectionStatus()) {
                        SELECT_MULTIPLE -> {
                            fragment.setSelectionStatus(SELECT_ALL)
                            binding?.floatingButton?.show()

                        }
                        // Leaving SELECT_ALL copies the mode of the last other page that is not in
                        // SELECT_ALL, or NONE if there is none. With two pages and page 1 in
                        // SELECT_MULTIPLE, page 0 becomes SELECT_MULTIPLE; with page 1 in
                        // SELECT_ALL it becomes NONE and the button hides.
                        SELECT_ALL -> {

                            var currentSelection = NONE

                            for (i in 0 until (pagerAdapter?.count ?: 0)) {
                                if (i != currentPage &&
                                    pagerAdapter!!.getItem(i).getSelectionStatus() != SELECT_ALL
                                ) {
                                    currentSelection =
                                        pagerAdapter!!.getItem(i).getSelectionStatus()
                                }
                            }

                            fragment.setSelectionStatus(currentSelection)

                            if (currentSelection == NONE) {
                                binding?.floatingButton?.hide()
                            }
                        }
                        NONE -> {
                            fragment.setSelectionStatus(SELECT_ALL)
                            binding?.floatingButton?.show()
                        }
                    }
                }
            }
        }

        // A file service is created up front when a context exists; shareMedia creates one later
        // if this was skipped.
        context?.let {
            val config = FileBoxConfig.Companion().createDefault()
            downloadService =
                FileBoxFactory.create(requireContext(), config)
        }

        return binding?.root
    }

    /**
     * Disposing here stops pending file fetches from starting share intents after the fragment is
     * gone.
     */
    override fun onDestroy() {
        if (!disposables.isDisposed) {
            disposables.dispose()
        }
        pagerAdapter?.clearFragments()
        super.onDestroy()
    }

    /**
     * A standalone profile leaves the root tab as it is when its view goes away.
     */
    override fun onDestroyView() {
        if (!isStandalone) {
            resetRootTab()
        }

        super.onDestroyView()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        // 261 is the request code used by downloadWithPermission, so this branch finishes that
        // download.
        if (requestCode == 261) {
            // Granted: the list built before the prompt is handed on and the page selections are
            // released; denied or cancelled: the listener gets an error and an empty result.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                listener?.onLoading()
                listener?.onItemsLoaded(downloadOrders)
                pagerAdapter?.refreshAll()
            } else {
                listener?.onError()
                listener?.onEmpty()
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        // Written only for another user's profile; the own profile restores from the signed-in
        // user instead.
        profileUser?.let { outState.putParcelable("user", it) }
    }

    // Download media with permission
    fun downloadWithPermission() {
        // With no context nothing happens. Without the permission, the download resumes in
        // onRequestPermissionsResult.
        if (context != null) {
            val state = ContextCompat.checkSelfPermission(requireContext(), "android.permission.WRITE_EXTERNAL_STORAGE")
            if (state == PackageManager.PERMISSION_GRANTED) {
                listener?.onItemsLoaded(downloadOrders)
                pagerAdapter?.refreshAll()
            } else {
                requestPermissions(arrayOf("android.permission.WRITE_EXTERNAL_STORAGE"), 261)
            }
        }
    }

    /**
     * Page 0 and page 1 are read by index in the download press, so the order of these two calls
     * decides which selection each array holds.
     */
    fun setupMediaPages() {
        pagerAdapter?.clearFragments()
        pagerAdapter?.addFragment(ProfileMediaFragment(resources.getString(R.string.story), this, profileUser, isStandalone), resources.getString(R.string.story))
        pagerAdapter?.addFragment(ProfileMediaFragment(resources.getString(R.string.media), this, profileUser, isStandalone), resources.getString(R.string.media))

        binding?.viewpager?.adapter = pagerAdapter
        // The listener tracks the visible page for the selection buttons and matches the download
        // button to that page's selection count.
        binding?.viewpager?.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                currentPage = position
                pagerAdapter?.hasPage(position)

                // The adapter type tells the pages apart: UserStoryAdapter or MediaAdapter.
                val view = pagerAdapter?.getItem(position)?.binding?.profileMediaRecyclerview

                if (view != null && view.adapter != null) {
                    val adapter = view.adapter

                    if (adapter is UserStoryAdapter) {
                        AnalyticsTracker.instance.trackProfileTabSelectMedia()

                        if (adapter.selectedMedias.size() == 0) {
                            binding?.floatingButton?.hide()
                        } else {
                            binding?.floatingButton?.show()
                        }
                    }

                    if (adapter is MediaAdapter) {
                        AnalyticsTracker.instance.trackProfileTabSelectStory()

                        if (adapter.selectedMedia.size() == 0) {
                            binding?.floatingButton?.hide()
                        } else {
                            binding?.floatingButton?.show()
                        }
                    }

                }
            }
        })
    }

    override fun onAddFav(user: User?) {
        // The argument is not read; the favourite is built from profileUser and the signed-in
        // user's id, and nothing is stored when either is missing.
        val selectedUser = profileUser
        if (selectedUser != null) {
            AnalyticsTracker.instance.trackProfileAddFavorite()

            val uid = userViewModel?.findUser()?.userId
            uid?.let { userViewModel?.insertFavUser(FavUser(selectedUser, it)) }
        }
    }

    override fun onHideDownloadButton() {
        binding?.floatingButton?.hide()
    }

    override fun onShowDownloadButton() {
        binding?.floatingButton?.show()
    }

    /**
     * The row is deleted by signed-in user id and viewed user name; the user argument is not read.
     */
    override fun removeFav(user: User?) {
        val username = profileUser?.userName
        val currentId = userViewModel?.findUser()?.userId
        if (username != null && currentId != null) {
            userViewModel?.deleteFavByUsername(currentId, username)
        }
    }

    /**
     * A single download replaces downloadOrders with just this item and counts it as (1, 0) for a
     * story and (0, 1) otherwise.
     */
    override fun onDownloadItem(downloadOrder: DownloadItem, story: Boolean?) {
        downloadOrders.clear()
        downloadOrders.add(downloadOrder)
        if (story == true) {
            AnalyticsTracker.instance.trackDownloadAll(1, 0)
        } else {
            AnalyticsTracker.instance.trackDownloadAll(0, 1)
        }
        downloadWithPermission()
    }

    /**
     * Direct sharing aims at the Instagram app, or at its store page when the app is missing.
     */
    override fun onRepostItem(downloadOrder: DownloadItem) {
        shareMedia(downloadOrder.url, downloadOrder.image, true)
    }

    override fun onDownloadItems(downloadOrderList: List<DownloadItem>) {
    }

    override fun onShareItem(downloadOrder: DownloadItem) {
        shareMedia(downloadOrder.url, downloadOrder.image)
    }

    /**
     * The selected flag becomes the new profile's isStandalone value.
     */
    override fun onUserSelected(user: User?, selected: Boolean) {
        user?.let { openRootTab(ProfileFragment(it, selected)) }
    }

    override fun onMediaCount(count: Int) {
        binding?.profileFragmentMediaCount?.text = count.toString()
        binding?.profileFragmentMediaCount?.invalidate()
    }

    /**
     * The tray list arrives through userTrayLiveData, handled in onCreateView.
     */
    fun loadHighlights(userId: String?) {
        highlightViewModel?.loadUserTray(userId)
    }

    // Share media or download
    fun shareMedia(url: String?, isImage: Boolean, direct: Boolean = false) {
        // The file is fetched on an IO thread and the result is handled on the main thread; only a
        // Completed result with a file path leads to an intent.
        val downloadRequest = FileBoxRequest(url)

        if (downloadService == null) {
            val config = FileBoxConfig.Companion().createDefault()
            if (context != null) {
                downloadService = FileBoxFactory.create(requireContext(), config)
            }
        }

        downloadService?.let { service ->
            disposables.add(service.fetch(downloadRequest)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe {
                    if (it is FileBoxResult.Completed) {
                        val path = it.record.filePath

                        if (path != null && context != null) {
                            try {
                                // The authority comes from a string resource and has to match the
                                // FileProvider declared for the app.
                                val uri =
                                    FileProvider.getUriForFile(
                                        requireContext(),
                                        requireContext().resources.getString(R.string.authorities),
                                        File(path)
                                    )

                                // Direct mode checks that the package is installed before building
                                // a share intent for it; otherwise the Play Store intent is
                                // started instead.
                                val shareIntent = if (direct) {
                                    val packageInfo = "com.instagram.android"
                                    if (PermissionHelper.instance.isPackageInstalled(
                                            packageInfo,
                                            requireContext().packageManager
                                        )
                                    ) {
                                        PermissionHelper.instance.createShareIntent(
                                            isImage, uri,
                                            true, resources.getString(R.string.share_message)
                                        )
                                    } else {
                                        PermissionHelper.instance.createPlayStoreIntent(packageInfo)
                                    }
                                } else {
                                    PermissionHelper.instance.createShareIntent(
                                        isImage, uri,
                                        direct, resources.getString(R.string.share_message)
                                    )
                                }
                                // A failure to resolve the URI or start the activity is logged,
                                // and nothing else happens.
                                startActivity(shareIntent)
                            } catch (e: Exception) {
                                ErrorLogger.log(e)
                            }
                        }
                    }
                })
        }
    }

    // Adapter for managing media fragments
    class MediaPagerAdapter(manager: FragmentManager) : FragmentPagerAdapter(manager) {
        /**
         * Page fragments and their titles are parallel lists; addFragment and clearFragments keep
         * them the same length so getPageTitle and getItem share indexes.
         */
        val mFragmentList: ArrayList<ProfileMediaFragment> = ArrayList()
        val titles: ArrayList<String> = ArrayList()

        override fun getPageTitle(position: Int): CharSequence = titles[position]
        override fun getCount(): Int = mFragmentList.size

        /**
         * Called after a download is handed on, so each page releases its adapters.
         */
        fun refreshAll() = mFragmentList.forEach {
            it.releaseAdapters()
        }

        /**
         * Checks only the upper bound, so it is true for any index below the page count.
         */
        fun hasPage(page: Int) = page < mFragmentList.size

        /**
         * True when at least one page is in SELECT_ALL; used only for analytics on a download
         * press.
         */
        fun hasSelectAll() = mFragmentList.any { it.getSelectionStatus() == SELECT_ALL }

        override fun getItem(position: Int): ProfileMediaFragment = mFragmentList[position]

        fun addFragment(fragment: ProfileMediaFragment, title: String) {
            mFragmentList.add(fragment)
            titles.add(title)
        }

        /**
         * Notifying the pager lets it drop the old pages before new ones are added.
         */
        fun clearFragments() {
            mFragmentList.clear()
            titles.clear()
            notifyDataSetChanged()
        }
    }
}
