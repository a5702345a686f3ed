/*
 * Shows one profile's posts or stories in a three-column grid. The mode is picked by comparing the
 * title with the media and story string resources. Once the user view model emits a current user,
 * the fragment uses either that user or the one passed in. In media mode, each loaded profile page
 * requests the next one through StoryTrayViewModel until no page remains; in story mode, it
 * requests the user's tray and shows it when it matches. Adapter clicks come back through
 * ReelCallback and open display or album fragments with openRootTab, and selection changes go out
 * to the StoryCallback listener.
 */
package com.elvalia.storydownloader.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import app.ads.binding.ProfileMediaBinding
import app.adapters.MediaAdapter
import app.adapters.UserStoryAdapter
import app.callback.ReelCallback
import app.callback.StoryCallback
import app.story.viewmodel.StoryTrayViewModel
import com.elvalia.storydownloader.R
import com.elvalia.storydownloader.db.User
import com.elvalia.storydownloader.db.UserViewModel
import com.elvalia.storydownloader.helper.DisplayStatus
import com.elvalia.storydownloader.helper.SelectionStatus
import com.elvalia.storydownloader.retrofit.model.MediaItem
import com.elvalia.storydownloader.retrofit.model.Tray
import com.elvalia.storydownloader.retrofit.model.UserFeedEdge
import com.elvalia.storydownloader.retrofit.model.UserFeedNode
import com.elvalia.storydownloader.retrofit.model.UserProfile

/**
 * The title must equal the media or story string, or no adapter is attached and no observer loads
 * anything. A fragment rebuilt by the system through the no-argument constructor that these
 * all-default parameters allow has a null listener and isStandalone false; only title and user are
 * restored, from the saved bundle.
 */
class ProfileMediaFragment(title: String? = null, private val listener: StoryCallback? = null,
                           user: User? = null, private val isStandalone: Boolean = false
) : BaseFragment(), ReelCallback
{

    private var title: String? = null
    var binding: ProfileMediaBinding? = null
        private set
    private var userViewModel: UserViewModel? = null
    private var profileViewModel: StoryTrayViewModel? = null
    private var user: User? = null
    // In story mode this holds the size of the latest matching tray. In media mode it holds the
    // running total of edges across all loaded pages.
    private var mediaCount: Int = 0
    private var userMediaAdapter: MediaAdapter? = null
    private var userStoryAdapter: UserStoryAdapter? = null
    // Starts as NONE. It is kept even while no view exists and is pushed to the attached adapter
    // in setSelectionStatus.
    private var selectionStatus =SelectionStatus.NONE

    init {
        this.title = title
        this.user = user
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Saved values are used only where the constructor left the field null, so constructor
        // arguments win over the bundle.
        if (savedInstanceState != null) {
            if (title == null) {
                title = savedInstanceState.getString("title")
            }
            if (this.user == null) {
                user = savedInstanceState.getParcelable("user")
            }
        }
        binding = ProfileMediaBinding.inflate(layoutInflater)
        // The icon keeps spinning until observeUserMedia or observeStories hides it.
        val rotateanimation = AnimationUtils.loadAnimation(context,R.anim.rotate_anim)
        rotateanimation.duration = 1000
        binding?.loadingIcon?.startAnimation(rotateanimation)
        val gridLayoutManager = GridLayoutManager(context, 3)
        binding?.profileMediaRecyclerview?.layoutManager = gridLayoutManager
        // Both view models are scoped to the fragment, not its view. They survive a view rebuild,
        // and their LiveData replays the last value to the new observers.
        userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)
        profileViewModel = ViewModelProvider(this).get(StoryTrayViewModel::class.java)
        // Nothing loads until the current user is emitted; each emission of another user than the
        // last one registers this view's observers and starts a new load for the chosen tab.
        userViewModel?.currentUser?.observe(viewLifecycleOwner, object : Observer<User> {
            // This name lives in the observer object, so it starts over with every new view.
            // Repeated emissions of the same user name are ignored.
            var loadedName: String? = null
            override fun onChanged(user: User?) {
                if (user != null && user.userName != loadedName) {
                    loadedName = user.userName
                    if (binding?.constraint != null) {
                        var current: User? = user

                        if (context != null) {
                            // A user passed to the fragment takes precedence over the current one
                            if (this@ProfileMediaFragment.user != null) {
                                current = this@ProfileMediaFragment.user
                            }

                            // Exactly one branch runs, chosen by the title. A title that matches
                            // neither string leaves the emission unused.
                            if (title == resources.getString(R.string.media)) {
                                // current is non-null here: it is either the emitted user or the
                                // non-null passed user.
                                // Loading first clears the first page, so the observer does not
                                // replay the last one and start a second page chain.
                                loadMediaPage(current!!)
                                observeUserMedia(current)
                            } else if (title == resources.getString(R.string.story)) {
                                // The tray observer is registered before the request goes out.
                                observeStories(current!!)
                                fetchStories(current)
                            }
                        }
                    }
                }
            }
        })
        // The adapter is created after the observer is registered, but that is early enough.
        // LiveData delivers to a viewLifecycleOwner observer only once the view is started, so the
        // adapter exists by the first callback.
        if (title == resources.getString(R.string.media)) {
            userMediaAdapter = MediaAdapter(this)
            binding?.profileMediaRecyclerview?.adapter = userMediaAdapter
        } else if (title == resources.getString(R.string.story)) {
            userStoryAdapter = UserStoryAdapter(this)
            binding?.profileMediaRecyclerview?.adapter = userStoryAdapter
        }
        return binding?.getRoot()
    }

    override fun onDestroyView() {
        // Only fragments that are not standalone reset the root tab when their view goes
        // away.
        if (!isStandalone) {
            resetRootTab()
        }
        super.onDestroyView()
        // This is cleared after super. Late callbacks then find a null binding: their view updates
        // do nothing and the constraint check stops further paging.
        binding = null
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putString("title", title)
        // Only the user passed in is saved, not the emitted current user. If none was passed, this
        // is null, and a restored fragment follows currentUser again.
        outState.putParcelable("user", user)
        super.onSaveInstanceState(outState)
    }

    // A view creates only one of the two adapters, so this clears the selection on whichever one
    // exists.
    fun releaseAdapters() {
        if (userStoryAdapter != null) {
            userStoryAdapter?.clearSelection()
        }
        if (userMediaAdapter != null) {
            userMediaAdapter?.clearSelection()
        }
    }

    fun getSelectionStatus(): SelectionStatus = selectionStatus

    fun getMediaCount(): Int = mediaCount

    fun setMediaCount(mediaCount: Int)
    {
        this.mediaCount = mediaCount
    }

    fun observeUserMedia(user: User)
    {

        // The loader is hidden as soon as observation starts, before any page arrives.
        binding?.loadingIcon?.setVisibility(View.GONE)
        binding?.loadingIcon?.clearAnimation()
        userMediaAdapter?.setUrl(user.profilePicUrl)
        // Observers use the view as lifecycle owner, so they go away with the view.
        profileViewModel?.userProfileLiveData?.observe(viewLifecycleOwner, object : Observer<UserProfile?> {
            override fun onChanged(userProfile: UserProfile?) {
                // The graphql shape is tried first, and the data shape is the fallback. If both
                // are missing, the update is ignored.
                val userHome: UserProfile.ProfileUser? =
                    userProfile?.graphql?.user ?: userProfile?.data?.user
                if (userHome != null) {
                    val edges = userHome.timelineMedia?.edges
                    // Null edges leave both the list and the no-media text as they were. The
                    // paging check below still runs.
                    if (edges != null) {
                        if (!edges.isEmpty()) {
                            // The first page sets mediaCount and later pages add to it, e.g. 12
                            // on the first page then 100 more gives 112.
                            setMediaCount(edges.size)
                            userMediaAdapter?.setMedias(edges)
                            binding?.profileMediaNoMedia?.visibility = View.GONE
                        } else {
                            if (context != null) {
                                binding?.profileMediaNoMedia?.text = requireContext().resources.getString(R.string.no_media_found)
                                binding?.profileMediaNoMedia ?.visibility = View.VISIBLE
                            }
                        }
                    }

                    // Each page with a next page asks for the following one. The answer arrives on
                    // timelineProfileLiveData, whose observer keeps the chain going until
                    // hasNextPage is false.
                    if (userHome.hasNextPage()) {
                        if (binding?.constraint != null) {
                            if (context != null) {
                                // Query variables for the next timeline page
                                val variables = "{\"id\":\"" + user.userId + "\",\"first\":100,\"after\":\"" + userHome.endCursor + "\"}"
                                loadMediaPage(user, variables)
                            }
                        }
                    }
                }
            }
        })

        // Later pages are appended, not replaced, and they add to mediaCount instead of resetting
        // it.
        profileViewModel?.timelineProfileLiveData?.observe(viewLifecycleOwner, object : Observer<UserProfile?> {
            override fun onChanged(userProfile: UserProfile?) {
                val userHome: UserProfile.ProfileUser? =
                    userProfile?.graphql?.user ?: userProfile?.data?.user
                if (userHome != null) {
                    val edges = userHome.timelineMedia?.edges
                    // An empty or null page adds nothing, but a next page is still requested if
                    // one is reported.
                    if (edges != null && !edges.isEmpty()) {
                        setMediaCount(mediaCount + edges.size)
                        userMediaAdapter?.addMedias(edges)
                    }

                    if (userHome.hasNextPage()) {
                        if (binding?.constraint != null) {
                            if (context != null) {
                                val variables = "{\"id\":\"" + user.userId + "\",\"first\":100,\"after\":\"" + userHome.endCursor + "\"}"
                                loadMediaPage(user, variables)
                            }
                        }
                    }
                }
            }
        })
    }

    fun observeStories(user: User)
    {

        binding?.loadingIcon?.setVisibility(View.GONE)
        binding?.loadingIcon?.clearAnimation()
        profileViewModel?.trayLiveData?.observe(viewLifecycleOwner, object : Observer<Tray?> {
            override fun onChanged(tray: Tray?) {
                // The IDs are compared as strings, so a tray for id 5 matches a user whose userId
                // is "5". Trays for other users are ignored, including one that the shared view
                // model replays.
                if (user.userId.equals(tray?.user?.userId.toString())) {
                    if (tray != null) {
                        // Null items leave the screen unchanged, and the listener is not told a
                        // count.
                        tray.items?.let {
                            setMediaCount(it.size)
                            if (it.isEmpty()) {
                                if (context != null) {
                                    binding?.profileMediaNoMedia?.text = requireContext().resources.getString(R.string.no_story_found)
                                    binding?.profileMediaNoMedia ?.visibility = View.VISIBLE
                                    binding?.profileMediaRecyclerview ?.visibility = View.GONE
                                }
                            } else {
                                binding?.profileMediaRecyclerview ?.visibility = View.VISIBLE
                                binding?.profileMediaNoMedia ?.visibility = View.GONE
                                userStoryAdapter?.setMedias(it)
                                userStoryAdapter?.setProfileUrl(user.profilePicUrl)
                                userStoryAdapter?.setUsername(user.userName)
                            }

                            // The listener is called for empty trays too, with 0.
                            listener?.onMediaCount(mediaCount)
                        }
                    }
                }
            }
        })
    }

    fun fetchStories(user: User)
    {
        // The result comes back through trayLiveData to the observer that observeStories
        // registered.
        profileViewModel?.loadTray(user.userId)
    }

    fun setSelectionStatus(selectionStatus: SelectionStatus)
    {
        // The status is forwarded to whichever adapter is attached. Without a view, it is only
        // stored.
        this.selectionStatus = selectionStatus
        if (binding?.profileMediaRecyclerview?.adapter is UserStoryAdapter) {
            (binding?.profileMediaRecyclerview?.adapter as UserStoryAdapter?)?.setSelectionStatus(this.selectionStatus)
        }

        else if (binding?.profileMediaRecyclerview?.adapter is MediaAdapter) {
            (binding?.profileMediaRecyclerview?.adapter as MediaAdapter?)?.setSelectionStatus(this.selectionStatus)
        }
    }

    override fun onSelectionNotEmpty()
    {

        // This is called through ReelCallback when the adapter's selection gains an item;
        // onSelectionEmpty hides the button again.
        listener?.onShowDownloadButton()
    }

    fun loadMediaPage(user: User, vars: String = "")
    {
        // An empty vars means the first page, loaded by user name. Anything else is the JSON built
        // in observeUserMedia. For id "42" and cursor "abc", that is
        // {"id":"42","first":100,"after":"abc"}, sent to the timeline query.
        if (vars.isEmpty()) {
            profileViewModel?.loadUserProfile(user.userName)
        } else {
            profileViewModel?.loadTimelineProfile(vars)
        }
    }

    fun showMediaItem(item: MediaItem, profilePicUrl: String, username: String)
    {
        // Items that are neither image nor video open nothing. Here mediaType is true and the
        // image URL is sent.
        if (item.isImage) {
            openDisplayFragment(
                DisplayStatus.PROFILE_STORY,
                 item.takenAt?: "",
                 profilePicUrl,
                 username,
                item.isImage,
                 item.imageUrl?: "",
                 "",
                item.originalWidth,
                item.originalHeight
            )
        } else if (item.isVideo) {
            // This passes isImage as the media type together with the video URL. Both carry an
            // empty short code.
            openDisplayFragment(
                DisplayStatus.PROFILE_STORY,
                item.takenAt?: "",
                                profilePicUrl,
                          username,
                item.isImage,
                item.videoUrl?: "",
                "",
                 item.originalWidth,
                item.originalHeight
            )
        }
    }

    fun showFeedNode(node: UserFeedNode, profilePicUrl: String)
    {
        // Albums open even when listener is null. The second argument is true when no user was
        // passed in, meaning the fragment shows the current user.
        if (node.isAlbum) {
            val bundle = Bundle()
            bundle.putParcelable("media_node", node)
            bundle.putString("profile_pic", profilePicUrl)
            val displayAlbumFragment: Fragment = DisplayAlbumFragment(listener, user == null)
            displayAlbumFragment.arguments = bundle
             openRootTab(displayAlbumFragment)
        } else {
            // Single posts pass the inverse of isVideo as the media type, and also pass their
            // short code and dimensions.
            openDisplayFragment(
                DisplayStatus.PROFILE_MEDIA,
                 node.timeStamp,
                 profilePicUrl,
                 node.owner?.username ?: "",
                !node.isVideo,
                  node.displayUrl,
                  node.shortCode,
                node.dimensions?.width,
                node.dimensions?.height
            )
        }
    }

    fun openDisplayFragment(
        status: DisplayStatus, takenAt: String?, profilePicUrl: String?, username: String?,mediaType: Boolean,
        mediaUrl: String?, shortCode: String?, width: Int?, height: Int?
    ) {
        // Without a listener, nothing opens. A null width or height is stored as 0.
        if (listener != null) {
            val bundle = Bundle()
            bundle.putSerializable("status", status)
            bundle.putString("taken_at", takenAt)
            bundle.putString("profile_pic", profilePicUrl)
            bundle.putString("username", username)
            bundle.putBoolean("media_type", mediaType)
            bundle.putString("media_url", mediaUrl)
            bundle.putString("short_code", shortCode)
            bundle.putInt("width", width ?: 0)
            bundle.putInt("height", height ?: 0)
            val displayMediaFragment: Fragment = DisplayMediaFragment(listener, user == null)
            displayMediaFragment.arguments = bundle
             openRootTab(displayMediaFragment)
        }
    }

    override fun onMediaClick(position: Int, item: MediaItem?, profilePicUrl: String, username: String)
    {
         // Null items from the adapter are ignored.
         item?.let { showMediaItem(it, profilePicUrl, username) }
    }

    override fun onFeedClick(position: Int, edge: UserFeedEdge?, profilePicUrl: String)
    {
         // An edge or node that is null opens nothing.
         edge?.node?.let { showFeedNode(it, profilePicUrl) }
    }

    override fun onSelectionEmpty()
    {
         // This mirrors onSelectionNotEmpty and tells the listener to hide the download button.
         listener?.onHideDownloadButton()
    }
}
