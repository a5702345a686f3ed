/*
 * Shows one story or post item as either a Picasso-loaded image or a looping VideoView, and wires
 * the download, share, repost and favorite buttons to the dataSource inherited from
 * DisplayFragment. onCreateView inflates the bindings and reads the caption arguments (status,
 * username, profile_pic, taken_at), then onResume passes the media arguments to loadMedia.
 * playbackState is the shared DownloadItem that loadMedia fills and the button handlers hand to
 * dataSource, so a tap passes whatever it holds at that moment. For profile videos the playable
 * URL comes from ShortCodeViewModel instead of the arguments.
 */
package com.elvalia.storydownloader.fragments

import android.annotation.SuppressLint
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.ads.binding.DisplayItemsBinding
import app.ads.binding.DisplayMediaBinding
import app.callback.UserFavoriteCallback
import app.story.viewmodel.ShortCodeViewModel
import app.util.CaptionFormatter
import app.util.DownloadItem
import app.util.MediaSizeConfig
import com.elvalia.storydownloader.db.UserViewModel
import com.elvalia.storydownloader.helper.DisplayStatus
import com.elvalia.storydownloader.retrofit.model.ShortCodeMedia
import com.squareup.picasso.Picasso
import kotlin.jvm.internal.Ref

class DisplayMediaFragment(callback: UserFavoriteCallback? = null,
                           private var isSelectedUser: Boolean? = null)
    : DisplayFragment(callback) {

    private var binding: DisplayMediaBinding? = null
    internal var displayItems: DisplayItemsBinding? = null
    private var status: DisplayStatus? = null
    /**
     * Written by loadMedia and its ShortCode observer, read by the download, share and repost
     * handlers.
     */
    private var playbackState = DownloadItem()

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        storyBinding = ViewModelProvider(this).get(
                ShortCodeViewModel::class.java)

        // A recreated fragment gets null from the constructor default, so the value written by
        // onSaveInstanceState is restored here.
        if (isSelectedUser == null && savedInstanceState != null) {
            isSelectedUser = savedInstanceState.getBoolean("isSelectedUser")
        }

        binding = DisplayMediaBinding.inflate(inflater)

        // The shared button row lives in an included layout, so it is bound separately from the
        // root binding.
        displayItems = DisplayItemsBinding.bind(binding!!.defaultDisplayItems.root)

        // Null leaves the favorite button as the layout defines it; true hides it; false shows it
        // and keeps it in sync with the stored favorite.
        isSelectedUser?.let {
            if (it) {
                displayItems?.displayFav?.visibility = View.GONE
            } else {
                // One mutable box is shared by the observer and the click listener, so a click
                // acts on the most recent favorite state.
                val isFavorite = Ref.BooleanRef()
                isFavorite.element = false

                displayItems?.displayFav?.visibility = View.VISIBLE

                val username = arguments?.getString("username", "") ?: ""

                val userViewModel = ViewModelProvider(this).get(UserViewModel::class.java)

                val loggedUser = userViewModel.findUser()

                // Without a logged-in user the lookup runs with an empty user id.
                userViewModel.getFavUser(loggedUser?.userId ?: "", username)
                        .observe(viewLifecycleOwner, FavoriteIconObserver(isFavorite, this))

                displayItems?.displayFav?.setOnClickListener(FavoriteClickListener(isFavorite, this))
            }
        }

        displayItems?.displayDownload?.setOnClickListener {
            // The second argument is true only for PROFILE_STORY items.
            dataSource?.onDownloadItem(playbackState, status == DisplayStatus.PROFILE_STORY)
        }

        displayItems?.displayShare?.setOnClickListener {
            dataSource?.onShareItem(playbackState)
        }

        displayItems?.displayRepost?.setOnClickListener {
            dataSource?.onRepostItem(playbackState)
        }

        val profilePicture = arguments?.getString("profile_pic")
        if (!TextUtils.isEmpty(profilePicture)) {
            Picasso.get().load(arguments?.getString("profile_pic"))
                    .into(displayItems?.displayUserProfilePic)
        }

        // Without a status, status stays null, the username and time are not shown, and loadMedia
        // never takes the profile-video path.
        if (arguments?.getSerializable("status") != null) {
            status = arguments?.getSerializable("status") as DisplayStatus

            arguments?.getString("username", "")?.let {
                displayItems?.displayUsername?.text = it
            }

            showTakenAt(arguments?.getString("taken_at"))
        }

        return binding?.root
    }

    override fun onDestroyView() {
        // resetRootTab runs only for the selected user's view, not for null or false.
        if (isSelectedUser == true) {
            resetRootTab()
        }

        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // This runs on every resume, so the media is reloaded each time the fragment returns to
        // the foreground.
        if (arguments == null) {
            return
        }

        // A missing media_type defaults to true, which loadMedia treats as an image.
        loadMedia(
                arguments!!.getBoolean("media_type", true),
                arguments!!.getString("media_url", ""),
                arguments!!.getString("short_code", ""),
                arguments!!.getInt("width", 0),
                arguments!!.getInt("height", 0))
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Writing only a set value lets onCreateView tell a restored false apart from one that was
        // never set.
        if (isSelectedUser != null) {
            outState.putBoolean("isSelectedUser", isSelectedUser ?: false)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupVideoPlayer(videoPath: String?) {
        binding?.imageView?.visibility = View.GONE

        videoPath?.let {
            binding?.videoView?.setVideoPath(it)
            binding?.videoView?.start()
            // Restarting on completion makes the video loop until the user pauses it.
            binding?.videoView?.setOnCompletionListener { binding?.videoView?.start() }

            // Returning true consumes every touch, and only ACTION_UP toggles playback and the
            // play-button overlay.
            binding?.videoView?.setOnTouchListener { v, event ->
                if (event.action == MotionEvent.ACTION_UP) {
                    //pause or start
                    if (binding?.videoView != null && binding?.videoView?.isPlaying!!) {
                        //pause
                        binding?.videoView?.pause()
                        displayItems?.displayPlayButton?.visibility = View.VISIBLE
                    } else {
                        //start
                        binding?.videoView?.start()
                        displayItems?.displayPlayButton?.visibility = View.GONE
                    }
                }

                true
            }
        }
    }

    fun loadMedia(isImage: Boolean, mediaUrl: String?, shortCode: String,
                           width: Int, height: Int) {
        playbackState.isImage = isImage

        // Profile videos are fetched by short code, so the mediaUrl argument is ignored and the
        // early return skips the direct path.
        if (!isImage && status == DisplayStatus.PROFILE_MEDIA) {
            storyBinding?.loadShortCode(shortCode)
            storyBinding?.shortCodeLiveData?.observe(this, object : Observer<ShortCodeMedia> {
                override fun onChanged(shortCodeMedia: ShortCodeMedia?) {
                    shortCodeMedia?.media?.let {
                        playbackState.mediaUrl = it.videoUrl
                        setupVideoPlayer(playbackState.mediaUrl)
                    }
                }
            })

            return
        }

        // A null URL leaves both views untouched and keeps the previous mediaUrl in playbackState.
        if (mediaUrl != null) {
            playbackState.mediaUrl = mediaUrl
            if (isImage) {
                loadImage(mediaUrl, width, height)
            } else {
                setupVideoPlayer(mediaUrl)
            }
        }
    }

    private fun loadImage(imageUrl: String, width: Int, height: Int) {
        binding?.imageView?.visibility = View.VISIBLE

        val maxWidth = MediaSizeConfig.instance.screenWidth
        val maxHeight = MediaSizeConfig.instance.screenHeight
        var expectedWidth = width
        var expectedHeight = height
        // Scale the longer side down to its limit, keeping the aspect ratio
        if (height > width) {
            if (height > maxHeight) {
                // For example, 1080x1920 with a maxHeight of 1600 gives (1600 / 1920) * 1080 =
                // 900, so the image is loaded at 900x1600.
                expectedWidth = ((maxHeight.toFloat() / height.toFloat()) * width).toInt()
                expectedHeight = maxHeight
            }
        } else {
            // Square images take this branch and are limited by the screen width.
            if (width > maxWidth) {
                expectedHeight = ((maxWidth.toFloat() / width.toFloat()) * height).toInt()
                expectedWidth = maxWidth
            }
        }
        val picasso = Picasso.get().load(imageUrl)
        // When both sizes are 0, as with missing width and height arguments, the image loads at
        // its natural size.
        if (expectedWidth != 0 || expectedHeight != 0) {
            picasso.resize(expectedWidth, expectedHeight)
        }
        picasso.into(binding?.imageView)
    }

    private fun showTakenAt(takenAt: String?) {
        // takenAt may be null when the taken_at argument is absent.
        displayItems?.displayTime?.text = CaptionFormatter.instance.toTimeAgo(takenAt)
    }
}
