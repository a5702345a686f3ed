/*
 * Shows a multi-item post built from the "media_node" argument. The header holds the owner name,
 * the time, the profile picture and a favorite toggle, and the download, share and repost buttons
 * act on currentMedia. onCreateView asks ShortCodeViewModel to load the post by its short code.
 * AlbumMediaObserver then fills a ViewPager with the child edges, sets the "1/N" counter and
 * points currentMedia at the first edge. AlbumPageChangeListener keeps the counter and
 * currentMedia in step with the selected page and pauses a playing video when a swipe begins.
 */
package com.elvalia.storydownloader.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.VideoView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager
import com.elvalia.storydownloader.R
import app.adapters.MediaPagerAdapter
import app.callback.UserFavoriteCallback
import app.ads.binding.DisplayAlbumBinding
import app.ads.binding.DisplayItemsBinding
import com.elvalia.storydownloader.db.UserViewModel
import com.elvalia.storydownloader.retrofit.model.ShortCodeMedia
import com.elvalia.storydownloader.retrofit.model.UserFeedEdge
import com.elvalia.storydownloader.retrofit.model.UserFeedNode
import app.story.viewmodel.ShortCodeViewModel
import app.util.CaptionFormatter
import app.util.DownloadItem
import com.squareup.picasso.Picasso

/**
 * For isSelectedUser, true hides the favorite button and resets the root tab on destroy, and false
 * shows the favorite toggle. Null leaves the button as laid out.
 */
class DisplayAlbumFragment constructor(

    callback: UserFavoriteCallback? = null, var isSelectedUser: Boolean? = null

) : DisplayFragment(callback) {



    private var binding: DisplayAlbumBinding? = null

    private var displayItemsBinding: DisplayItemsBinding? = null

    private var shortCode: String? = null

    /**
     * The item the download, share and repost buttons act on. It is null until media arrives, so
     * those clicks do nothing before then, and the page listener later changes its fields in
     * place.
     */
    private var currentMedia: DownloadItem? = null

    

    @SuppressLint("ClickableViewAccessibility")

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        super.onCreateView(inflater, container, savedInstanceState)

        binding = DisplayAlbumBinding.inflate(inflater)

        displayItemsBinding = DisplayItemsBinding.bind(binding!!.defaultDisplayItems.root)

        // Stored so that observeMedia can later load and observe the post through it.
        storyBinding = ViewModelProvider(this).get(ShortCodeViewModel::class.java)

        // A constructor value wins. The saved value only fills a null, and getBoolean yields false
        // when the key is absent.
        if (isSelectedUser == null && savedInstanceState != null) isSelectedUser = savedInstanceState.getBoolean("isSelectedUser")

       

        val args = arguments

        val item = args?.getParcelable<UserFeedNode>("media_node")

        // An empty name is shown when the owner is missing, and it is also the key for the
        // favorite lookup.
        val ownerName = item?.owner?.username ?: ""

        displayItemsBinding?.displayUsername?.setText(ownerName)

        setTimestamp(item?.timeStamp)

        val userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)

        if (isSelectedUser != null) {

            if(isSelectedUser == true) {

                displayItemsBinding?.displayFav?.visibility = View.GONE

            } else {

                @Suppress("LocalVariableName")

                var is_favorite = false

                displayItemsBinding?.displayFav?.visibility = View.VISIBLE

                val viewModel = ViewModelProvider(this).get(UserViewModel::class.java)

                // Looks up the favorite by the current user's id (empty if there is no user) and
                // the owner name. A non-null row means favorite, and the icon follows each change.
                viewModel.getFavUser(viewModel.findUser()?.userId ?: "", ownerName).observe(viewLifecycleOwner, Observer {

                    is_favorite = it != null

                    displayItemsBinding?.displayFav?.setImageResource(if (is_favorite) R.drawable.ic_favorite_added else R.drawable.ic_favorite)

                })

                displayItemsBinding?.displayFav?.setOnClickListener {

                    // The current state picks the action: removeFav runs while the user is already
                    // a favorite, onAddFav while not.
                    if(is_favorite) {

                        dataSource?.removeFav()

                    } else {

                        dataSource?.onAddFav()

                    }

                }

            }

        }

        displayItemsBinding?.displayDownload?.setOnClickListener {

            currentMedia?.also { dataSource?.onDownloadItem(it) }

        }

        displayItemsBinding?.displayShare?.setOnClickListener {

            currentMedia?.also { dataSource?.onShareItem(it) }

        }

        displayItemsBinding?.displayRepost?.setOnClickListener {

            currentMedia?.also { dataSource?.onRepostItem(it) }

        }

        // A missing key returns the "" default and counts as empty, so Picasso only runs for a
        // real value.
        if (args?.getString("profile_pic", "")?.isEmpty() ==false) {

            Picasso.get().load(args!!.getString("profile_pic")).into(displayItemsBinding?.displayUserProfilePic)

        }

        shortCode = item?.shortCode

        // Loading needs a non-empty short code and an attached context.
        if (!TextUtils.isEmpty(shortCode) && context != null) observeMedia()

        return binding?.root

    }

    override fun onDestroyView() {

        // Only an explicit true resets the root tab here.
        if(isSelectedUser?:false) {

            resetRootTab()

        }

        super.onDestroyView()

    }

    override fun onSaveInstanceState(outState: Bundle) {

        // A null value writes nothing, so after a restore it stays null unless the constructor
        // sets it.
        isSelectedUser?.run { outState.putBoolean("isSelectedUser", this) }

    }

    

    fun observeMedia() {

        // The empty fallback is never reached from onCreateView, which checks the short code
        // first.
        storyBinding?.loadShortCode(shortCode?:"")

        // Observed with the view as owner, so each view's observer goes with it.
        storyBinding?.getShortCodeLiveData()?.observe(viewLifecycleOwner, AlbumMediaObserver(this))

    }

    fun setTimestamp(timeStamp: String?) {

        displayItemsBinding?.displayTime?.text = CaptionFormatter.instance.toTimeAgo(timeStamp)

    }

    

    private class AlbumMediaObserver(private val fragment: DisplayAlbumFragment) : Observer<ShortCodeMedia?> {

        override fun onChanged(media : ShortCodeMedia?) {

            // Null media or missing children leave the view untouched.
            val edges = media?.childrenMedia()?.getEdges()

            if (edges != null) {

                val count = edges.size

                val countView: TextView? = fragment.view?.findViewById(R.id.display_album_id_count)

                // The counter starts on the first page. For example, five edges show "1/5".
                countView?.text = "1/$count"

                val pager = fragment.view?.findViewById<ViewPager>(R.id.album_viewPager)

                if (pager != null) {

                    pager.adapter = MediaPagerAdapter(fragment.context!!, edges, backgroundColor = R.color.colorBlack)

                }

                // isImage is the inverse of the edge's video flag. The page listener later updates
                // both fields.
                fragment.currentMedia = DownloadItem(edges.first().mediaUrl(), !edges.first().isVideo())

                // The listener gets the observer so it can reach the fragment's currentMedia.
                pager?.addOnPageChangeListener(AlbumPageChangeListener(pager, count, countView, edges, this))

            }

        }

        

        private class AlbumPageChangeListener(

            private val pager: ViewPager,

            private val count: Int,

            private val countView: TextView?,

            private val edges: List<UserFeedEdge>,

            private val observer: AlbumMediaObserver


        ) : ViewPager.SimpleOnPageChangeListener() {

            // Stops a video on the current page once the user starts swiping away from it.
            override fun onPageScrollStateChanged(state: Int) {

                // Acts only when a drag starts, not while settling or idle.
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {

                    if (pager.adapter is MediaPagerAdapter) {

                        // The page's type is read from the adapter's list at the current index.
                        val isVideo = (pager?.adapter as MediaPagerAdapter).mediaList[pager.currentItem].isVideo()

                        if (isVideo) {

                            val child = pager.focusedChild

                            // Also needs currentMedia to be marked as a video before the view is
                            // touched.
                            if (observer.fragment.currentMedia?.isImage == false) {

                                // Rewinds the video to 1 ms and pauses it, then shows the play
                                // button again, so the page looks ready to replay when the user
                                // returns.
                                child?.findViewById<VideoView>(R.id.display_item_video)?.seekTo(1)

                                child?.findViewById<VideoView>(R.id.display_item_video)?.pause()

                                child?.findViewById<View>(R.id.display_item_play_button)?.visibility = View.VISIBLE

                            }

                        }

                    }

                }

                super.onPageScrollStateChanged(state)

            }

    

            override fun onPageSelected(position: Int) {

                // Positions start at zero. For example, position 2 of 5 shows "3/5".
                val current = position + 1

                val text = "$current/$count"

                countView?.text = text

                // Changes the shared item in place, so the buttons act on the page now shown.
                observer.fragment.currentMedia?.isImage = !edges[position].isVideo()

                observer.fragment.currentMedia?.url = edges[position].mediaUrl()

            }

        }

    }

}
