/*
 * Plays one highlight tray as a timed story viewer. The tray arrives in the arguments, and each of
 * its media items is shown in turn as an image or a video, while a progress bar and a delayed
 * handler callback move on to the next item. Once an item is shown, currentIndex points one past
 * it, so showNextStory shows an item and then increments, and onResume and the back tap lower it
 * first. startProgress schedules the advance only after an image has loaded or a video is
 * prepared, and advanceAt and advanceLeft carry the remaining time across a pause. When the last
 * item ends, the viewer either exits or, with a story count of 2, loads a native ad over the story
 * area, and onDestroyView records the newest takenAt seen for the tray's owner.
 */
package com.elvalia.storydownloader.fragments

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.graphics.Point
import android.media.MediaPlayer
import android.os.Bundle
import android.os.Handler
import android.os.SystemClock
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup

import androidx.lifecycle.ViewModelProvider

import com.elvalia.storydownloader.R
import com.elvalia.storydownloader.db.User
import com.elvalia.storydownloader.db.UserViewModel
import com.elvalia.storydownloader.nativeTemplates.TemplateView
import com.elvalia.storydownloader.retrofit.model.InstagramUser
import com.elvalia.storydownloader.retrofit.model.MediaItem
import com.elvalia.storydownloader.retrofit.model.Tray
import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import app.tracking.AnalyticsTracker
import app.ads.binding.HighlightsDisplayBinding
import app.ads.binding.DisplayItemsBinding
import app.util.CaptionFormatter
import app.util.DownloadItem
import app.util.MediaSizeConfig
import app.callback.UserFavoriteCallback
import app.favorites.data.LatestMedia
import app.theme.ThemeStyle

import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.formats.NativeAdOptions

import kotlin.jvm.internal.Ref

/**
 * storyCount also decides the end-of-tray behaviour (2 loads an ad) and whether onDestroyView
 * resets the root tab; when it is null, onCreateView restores it from saved state.
 */
class DisplayHighlightDetailFragment(
    dataListener: UserFavoriteCallback? = null,
    // Analytics are not tracked when this is -1
    private var storyCount: Int? = null
) : DisplayFragment(dataListener) {

    private var userViewModel: UserViewModel? = null

    /**
     * Items of the tray being played; null until onCreateView reads the tray, and onResume and
     * showNextStory do nothing while it is null.
     */
    private var mediaItems: List<MediaItem>? = null

    private var binding: HighlightsDisplayBinding? = null

    /**
     * Bound to the item-controls layout inside binding, which holds the favorite, download, share,
     * repost, user and time views.
     */
    private var contentBinding: DisplayItemsBinding? = null
    private var adLoader: AdLoader? = null
    /**
     * Created on the activity's main looper; every item advance is posted here, and every pause,
     * skip and teardown clears it with removeCallbacksAndMessages(null).
     */
    private var handler: Handler? = null
    /**
     * Index of the next item to show, so one past the item on screen once showNextStory has run;
     * it equals the item count when the tray is finished.
     */
    private var currentIndex: Int = 0
    /**
     * Display width in pixels, used to split taps into a left, middle and right fifth.
     */
    private var screenWidth: Int = 0
    /**
     * True after a middle tap or after opening the profile; the next tap then resumes instead of
     * acting on its position.
     */
    private var paused: Boolean = false
    /**
     * One DownloadItem is overwritten for each shown item, so download, share and repost act on
     * what is on screen when they are clicked.
     */
    private var mediaSource = DownloadItem()

    /**
     * Largest takenAt among the items shown so far, parsed as a number; it stays -1 if none had
     * one.
     */
    private var lastTakenAt: Long = -1
    // Uptime at which the shown item moves on (0 until it is timed), and the time it had left
    // at a pause (0 once an item is timed again)
    private var advanceAt: Long = 0
    private var advanceLeft: Long = 0
    /**
     * Value of currentIndex right after the last item was shown; showNextStory compares against it
     * to tell a step back from a step forward, and onResume sets it to -1 so the replay runs
     * forwards.
     */
    private var pendingIndex = -1

    /**
     * Milliseconds an image stays on screen; videos use their own duration instead.
     */
    private val storyDuration: Long = 6500
    private var user: InstagramUser? = null

    @SuppressLint("ClickableViewAccessibility")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        // The field keeps the binding for later callbacks, and the non-null local below is what
        // the ad callbacks capture.
        val viewRoot = HighlightsDisplayBinding.inflate(inflater).also { binding = it }
        val binding = binding!!
        contentBinding = DisplayItemsBinding.bind(binding.defaultDisplayItems.root)

        hideNavigationViews()

        val args = arguments
        val tray = args?.getParcelable<Tray>("tray")

        if (storyCount == null)
            // A storyCount given to the constructor wins; only when none was given is it read back
            // from the key onSaveInstanceState writes.
            storyCount = savedInstanceState?.takeIf { it.containsKey("homePageStoryCount") }?.getInt("homePageStoryCount")

        activity?.apply {
            handler = Handler(this.mainLooper)
            val size = Point()
            activity?.windowManager?.defaultDisplay?.getSize(size)
            screenWidth = size.x
        }

        userViewModel = ViewModelProvider(requireActivity()).get(UserViewModel::class.java)
        user = tray?.user
        // The favorite button is hidden when the tray belongs to the logged-in user, with both ids
        // compared as strings.
        if (userViewModel?.findUser()?.userId == user?.userId.toString()) {
            contentBinding?.displayFav?.visibility = View.GONE
        } else {
            // The same BooleanRef is handed to both the LiveData observer and the click listener
            // below, so the two share one flag.
            val alreadyAddedToFav = Ref.BooleanRef().apply {
                element = false
            }
            contentBinding?.displayFav?.visibility = View.VISIBLE

            val userName = user?.username ?: ""
            userViewModel?.let { viewModel ->
                val userId = viewModel.findUser()?.userId ?: ""
                viewModel.getFavUser(userId, userName)?.observe(
                    viewLifecycleOwner,
                    FavoriteIconObserver(alreadyAddedToFav, this)
                )
            }

            contentBinding?.displayFav?.setOnClickListener(
                FavoriteClickListener(
                    alreadyAddedToFav,
                    this
                )
            )
        }

        val downloadListener = View.OnClickListener {

            // The condition also holds for null, so analytics are tracked whenever no count was
            // given.
            if (storyCount == null || storyCount != -1)
                AnalyticsTracker.instance.trackStoryDownload()
            dataSource?.onDownloadItem(mediaSource, true)
        }
        contentBinding?.displayDownload?.setOnClickListener(downloadListener)

        val shareListener = View.OnClickListener {
            if (storyCount == null || storyCount != -1)
                AnalyticsTracker.instance.trackStoryShare()
            dataSource?.onShareItem(mediaSource)
        }
        contentBinding?.displayShare?.setOnClickListener(shareListener)

        val shareInstagramListener = View.OnClickListener {
            if (storyCount == null || storyCount != -1)
                AnalyticsTracker.instance.trackStoryShareInstagram()
            dataSource?.onRepostItem(mediaSource)
        }

        contentBinding?.displayRepost?.setOnClickListener(shareInstagramListener)

        // Opening the owner's profile pauses the viewer the way a middle tap does; if the item had
        // not been timed yet, advanceAt is 0, so advanceLeft comes out negative and a later resume
        // tap posts nothing.
        contentBinding?.displayUserDetails?.setOnClickListener {
            user?.apply {
                dataSource?.directProfile(
                    User(this),
                    true
                )
                this@DisplayHighlightDetailFragment.binding?.videoView?.pause()
                paused = true
                this@DisplayHighlightDetailFragment.binding?.progress?.progress?.pause()
                handler?.removeCallbacksAndMessages(null)
                advanceLeft = advanceAt - SystemClock.uptimeMillis()
            }
        }

        // The profile picture URL comes from its own argument, not from the tray.
        args?.getString("profile_pic")?.let {
            Picasso.get()
                .load(it)
                .into(contentBinding?.displayUserProfilePic)
        }
        tray?.title?.let { if (!TextUtils.isEmpty(it)) showTitle(it) }
        tray?.user?.username?.apply { contentBinding?.displayUsername?.text = this }

        // Items are only stored here; playback starts from onResume.
        mediaItems = tray?.items

        context?.let {
            // The ad unit id comes from a string resource; the loader is only built here, and
            // loadAd requests an ad when the tray ends.
            val adLoaderBuilder = AdLoader.Builder(it, activity?.getString(R.string.native_0000))
            adLoaderBuilder.forUnifiedNativeAd { nativeAd ->

                val styles = ThemeStyle.ThemeHolder().theme

                // A loaded native ad replaces the story area: the ad view is shown and the story
                // constraint layout hidden.
                binding.adview.visibility = View.VISIBLE
                binding.constraint.visibility = View.GONE

                // Styles are applied before the ad is bound; both steps are skipped when the ad
                // view is not a TemplateView.
                binding.adview.let { view ->
                    if (view is TemplateView) {
                        view.setStyles(styles)
                    }
                }

                binding.adview.let { view ->
                    if (view is TemplateView) {
                        view.setNativeAd(nativeAd)
                    }
                }
            }

            adLoaderBuilder.withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) {
                    // On failure the story area comes back and the ad view is hidden again.
                    binding.adview.visibility = View.GONE
                    binding.constraint.visibility = View.VISIBLE
                }
            })
            adLoaderBuilder.withNativeAdOptions(NativeAdOptions.Builder().build())
            adLoader = adLoaderBuilder.build()
        }

        return viewRoot.getRoot()
    }

    override fun onDestroyView() {
        // Pending advances are dropped first so no showNextStory runs after the view is gone.
        handler?.removeCallbacksAndMessages(null)

        var instaId = ""
        if (user != null && user?.userId != null) {
            val userId: String = user!!.userId.toString()
            if (userViewModel != null) {
                instaId = userViewModel?.findUser()?.userId ?: ""
                // The stored id and lastTakenAt are merged by taking the larger: stored 100 with
                // lastTakenAt 150 saves 150, stored 200 keeps 200, and when neither exists the
                // result is -1 and nothing is written.
                var seenId = userViewModel?.findLatestSeenMediaId(userId, instaId) ?: -1L
                seenId = seenId.coerceAtLeast(lastTakenAt)
                if (seenId != -1L)
                    userViewModel!!.insertLatestSeenMedia(
                        LatestMedia(
                            instaId,
                            userId,
                            seenId
                        )
                    )
            }
        }

        // Reset the root tab when a story count is set, or when the story belongs to the
        // logged-in user
        if (storyCount != null || instaId == user?.userId.toString())
            resetRootTab()

        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()

        // Resume a video or a pending image; a viewer hidden under a profile opened from it stays
        // paused until the user taps it again
        if (mediaItems != null && !isHidden) {
            // Stepping back one replays the item that was on screen: with item 2 shown,
            // currentIndex 3 becomes 2; at 0 nothing was shown yet and the first item plays.
            if (currentIndex != 0) currentIndex--
            pendingIndex = -1
            paused = false
            handler?.removeCallbacksAndMessages(null)
            // The bar gets the item count before any item is shown, because startProgress selects
            // its segment by index.
            binding?.progress?.progress?.setStoriesCount(mediaItems?.size ?: 0)
            showNextStory()
            attachTouchListener()
        }
    }

    override fun onPause() {
        // Advances stop while the screen is away; onResume shows the item again and restarts them.
        handler?.removeCallbacksAndMessages(null)
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Only a set storyCount is written, under the same key onCreateView reads.
        storyCount?.let { outState.putInt("homePageStoryCount", it) }
    }

    private fun loadAd() {
        // adLoader is null when onCreateView had no context, and then nothing is requested.
        adLoader?.loadAd(AdRequest.Builder().build())
    }

    private fun showNextStory() {
        // If end of stories is reached, exit the fragment
        val items = mediaItems ?: return

        // Reaching items.size means every item has been shown; an empty tray ends here on the
        // first call.
        if (currentIndex == items.size) {
            // With a story count of 2, load the ad instead of exiting
            if (storyCount != null && storyCount == 2) {
                loadAd()
            } else {
                activity?.onBackPressed()
            }
        } else {
            // The next item's advance is not timed until it has loaded
            advanceAt = 0
            // Fall back to an empty url when there are no media versions
            mediaSource.setSourceUrl(items[currentIndex].mediaVersions?.firstOrNull()?.url ?: "")
            showTakenAt(items[currentIndex].takenAt)

            // reverse is true only when the index is below pendingIndex, which happens after a
            // left tap: with item 3 shown, currentIndex 4 and pendingIndex 4 turn into
            // currentIndex 2, so item 2 is shown with the bar in reverse mode, while a forward
            // step finds the two equal.
            if (mediaItems!![currentIndex].isImage)
                showImage(currentIndex, currentIndex < pendingIndex)
            else if (mediaItems!![currentIndex].isVideo)
                showVideo(currentIndex, currentIndex < pendingIndex)
            lastTakenAt = lastTakenAt.coerceAtLeast(items[currentIndex].takenAt?.toLong() ?: -1L)

            // The increment comes after the item is handed off, which keeps currentIndex one past
            // it, and pendingIndex records that position for the next comparison.
            currentIndex++
            pendingIndex = currentIndex
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun attachTouchListener() {
        // Returning true consumes every event, so this view handles the whole gesture; only
        // ACTION_UP acts, measured against the ACTION_DOWN position.
        binding?.constraint?.setOnTouchListener(object : View.OnTouchListener {
            var downY: Float = 0f
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                if (event.action == MotionEvent.ACTION_DOWN) {
                    downY = event.y
                } else if (event.action == MotionEvent.ACTION_UP) {
                    // A vertical move of more than 100 pixels between down and up closes the
                    // viewer and is checked before any tap handling.
                    if (Math.abs(event.y - downY) > 100) {
                        activity?.onBackPressed()
                    } else if (paused) {
                        binding?.progress?.progress?.resume()
                        binding?.videoView?.start()
                        paused = false
                        // The advance dropped at the pause is posted again for the time it had left.
                        if (advanceLeft > 0) {
                            advanceAt = SystemClock.uptimeMillis() + advanceLeft
                            handler?.postDelayed({ showNextStory() }, advanceLeft)
                        }
                    } else if (event.x > screenWidth / 5 && event.x < screenWidth * 4 / 5) {
                        // If the touch point is not in left or right fifth of the screen, pause
                        // Story
                        binding?.videoView?.pause()
                        paused = true
                        binding?.progress?.progress?.pause()
                        handler?.removeCallbacksAndMessages(null)
                        // advanceLeft is the time still left before the advance; for example,
                        // advanceAt 16500 paused at 12000 leaves 4500, which a resume tap at
                        // uptime 20000 reposts to fire at 24500.
                        advanceLeft = advanceAt - SystemClock.uptimeMillis()
                    } else {
                        // A left-fifth tap steps back: currentIndex is one past the shown item, so
                        // subtracting 2 lands on the previous one, clamped at 0. With a 1080-pixel
                        // screen the fifths split at 216 and 864, and a tap at exactly 216 or 864
                        // falls to a plain skip forward.
                        if (event.x < screenWidth / 5) {
                            currentIndex = (currentIndex - 2).coerceAtLeast(0)

                        }
                        handler?.removeCallbacksAndMessages(null)
                        // The handler is cleared first so the old item's advance does not fire on
                        // top of the manual step.
                        mediaItems?.let { showNextStory() }
                    }
                }

                return true
            }
        })
    }

    private fun showTakenAt(takenAt: String?) {
        contentBinding?.displayTime?.text = CaptionFormatter.instance.toTimeAgo(takenAt)
    }

    private fun showTitle(title: String) {
        val view = binding?.titleView ?: return
        view.bringToFront()
        view.text = title
        // alpha follows animatedFraction, which runs from 0 to 1 over the 2000 ms whatever the 1f
        // to 0f values are, so the title fades in.
        val animator = ValueAnimator.ofFloat(1f, 0f)
        animator.duration = 2000
        animator.addUpdateListener {
            view.alpha = it.animatedFraction
        }
        animator.start()
    }

    /**
     * The currentIndex parameter is the item passed on to startProgress, while the URL and sizes
     * are read through the field of the same name; showNextStory calls this before incrementing,
     * so both hold the same value here.
     */
    private fun showImage(currentIndex: Int, reverse: Boolean) {
        mediaSource.setUrl(mediaItems?.get(this@DisplayHighlightDetailFragment.currentIndex)?.imageUrl ?: "")
        mediaSource.setImage(true)
        binding?.imageView?.visibility = View.VISIBLE
        binding?.videoView?.visibility = View.GONE

        // Determine image & screen dimensions
        var newWidth = MediaSizeConfig.instance.screenWidth
        var newHeight = MediaSizeConfig.instance.screenHeight
        val originalWidth = mediaItems?.get(this@DisplayHighlightDetailFragment.currentIndex)?.originalWidth ?: 0
        val originalHeight = mediaItems?.get(this@DisplayHighlightDetailFragment.currentIndex)?.originalHeight ?: 0
        // A tall image that exceeds the screen keeps the screen height and scales its width: on a
        // 1080×1920 target, 1080×2400 becomes 864×1920, and a wide 2160×1080 becomes 1080×540;
        // anything that fits keeps its own size.
        if (originalHeight > originalWidth) {
            // The image is longer than the maximum displayable length
            if (originalHeight > newHeight) {
                newWidth = (originalWidth * (newHeight.toFloat() / originalHeight)).toInt()
            } else {
                newWidth = originalWidth
                newHeight = originalHeight
            }
        } else {
            // The image is wider than the maximum displayable width
            if (originalWidth > newWidth) {
                newHeight = (originalHeight * (newWidth.toFloat() / originalWidth)).toInt()
            } else {
                newWidth = originalWidth
                newHeight = originalHeight
            }
        }

        Picasso.get()
            .load(mediaSource.url)
            .also { if (newWidth != 0 || newHeight != 0) it.resize(newWidth, newHeight) }
            .into(binding?.imageView, object : Callback {
                // The advance is timed only after a successful load; onError starts no timer.
                override fun onSuccess() {
                    startProgress(
                        storyDuration,
                        currentIndex,
                        reverse
                    )
                }

                override fun onError(e: Exception?) {}
            })
    }

    private fun showVideo(currentIndex: Int, reverse: Boolean) {
        mediaSource.setUrl(mediaItems?.get(this@DisplayHighlightDetailFragment.currentIndex)?.videoUrl ?: "")
        mediaSource.setImage(false)
        binding?.imageView?.visibility = View.GONE
        binding?.videoView?.visibility = View.VISIBLE

        binding?.videoView?.setVideoPath(mediaSource.url)

        // Playback starts once prepared, and the advance is timed with the video's own duration in
        // milliseconds instead of storyDuration.
        binding?.videoView?.setOnPreparedListener(object :
            MediaPlayer.OnPreparedListener {
            override fun onPrepared(player: MediaPlayer) {
                // Start video when the MediaPlayer is ready
                binding?.videoView?.requestFocus()
                player.start()
                val duration = binding?.videoView?.duration ?: throw NullPointerException()
                startProgress(
                    duration.toLong(),
                    currentIndex,
                    reverse
                )
            }

        })
    }

    /**
     * Callers pass the item's own index, which startStories uses to pick the bar segment unless
     * the step was backwards.
     */
    private fun startProgress(duration: Long, currentIndex: Int, reverse: Boolean) {
        binding?.progress?.progress?.apply {
            visibility = View.VISIBLE
            setStoryDuration(duration)
            if (reverse)
                reverse()
            else {
                // The bar starts from the current item's segment.
                startStories(currentIndex)
            }
        }

        // For an image shown at uptime 10000 this gives 16500; advanceLeft is cleared so an older
        // pause value is never reposted.
        advanceAt = SystemClock.uptimeMillis() + duration
        advanceLeft = 0
        // Each call posts one advance; manual steps clear the handler first, so only the item on
        // screen stays scheduled.
        handler?.postDelayed(object : Runnable {
            override fun run() {
                showNextStory()
            }
        }, duration)
    }
}
