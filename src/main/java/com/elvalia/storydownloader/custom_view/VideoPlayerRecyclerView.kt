/*
 * A RecyclerView that owns one ExoPlayer and one PlayerView and moves that view into the video row
 * that is most visible. initialize builds the player and a scroll listener. When scrolling goes
 * idle, selectPlayingItem picks a row, detaches the view, rebinds the row fields from the row's
 * VideoPlayerViewHolder tag and prepares that row's URL from mediaObjects. The player listener
 * puts the view into the row's media container only once playback reaches READY. Volume state is
 * shared by the player and the current row's icon, and a tap on the row toggles it. release frees
 * the player.
 */
package com.elvalia.storydownloader.custom_view

import android.content.Context
import android.graphics.Point
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.exoplayer2.ExoPlaybackException
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.PlaybackParameters
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.SimpleExoPlayer
import com.google.android.exoplayer2.Timeline
import com.google.android.exoplayer2.source.ProgressiveMediaSource
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.trackselection.TrackSelectionArray
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.google.android.exoplayer2.util.Util
import com.elvalia.storydownloader.R
import com.elvalia.storydownloader.adapters.TimelineAdapter
import com.elvalia.storydownloader.retrofit.model.UserFeedEdge

class VideoPlayerRecyclerView : RecyclerView {

    /**
     * These five fields point into the row currently chosen to play; selectPlayingItem replaces
     * them each time it targets a video row.
     */
    private var volumeIcon: ImageView? = null
    private var thumbnailView: ImageView? = null
    private var loadingProgress: ProgressBar? = null
    private var holderView: View? = null
    private var mediaContainer: FrameLayout? = null

    private var playerView: PlayerView? = null
    private var player: SimpleExoPlayer? = null
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0
    private var appContext: Context? = null
    /**
     * Tracks whether playerView sits in a row, so the READY callback attaches it only once per
     * selection.
     */
    private var playerAttached: Boolean = false
    private var volumeState: VolumeState? = null
    private var mediaObjects = ArrayList<UserFeedEdge>()

    /**
     * -1 means nothing chosen yet, so the first idle scroll always selects a row.
     */
    private var playingPosition = -1
    /**
     * Adapter positions from this one onward are shifted one extra place when mapped to
     * mediaObjects.
     */
    private val adsPosition = 4

    constructor(context: Context) : super(context) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(context)
    }

    /**
     * One shared listener instance, set on a row in attachPlayer and selectPlayingItem and cleared
     * from it in detachPlayer.
     */
    private val volumeClickListener = VolumeToggleListener(this)

    internal class VolumeToggleListener(
        private val owner: VideoPlayerRecyclerView
    ) : View.OnClickListener {
        override fun onClick(v: View?) {
            owner.onVolumeClick()
        }
    }

    internal enum class VolumeState {
        ON, OFF
    }

    /**
     * The state is stored before updateVolumeIcon runs, because the icon drawable is chosen from
     * volumeState.
     */
    private fun setVolumeControl(state: VolumeState) {
        volumeState = state
        when (state) {
            VolumeState.OFF -> {
                player?.volume = 0f
                updateVolumeIcon()
            }
            VolumeState.ON -> {
                player?.volume = 1f
                updateVolumeIcon()
            }
        }
    }

    /**
     * A view can have only one parent, so detachPlayer must have removed playerView from the
     * previous row first; selectPlayingItem does this before preparing new media.
     */
    fun attachPlayer() {
        mediaContainer?.addView(playerView)
        playerAttached = true
        playerView?.requestFocus()
        playerView?.visibility = View.VISIBLE
        playerView?.alpha = 1f
        holderView?.setOnClickListener(volumeClickListener)
    }

    /**
     * Each call shows the icon at full alpha, then fades it to 0 over 600 ms after a 1000 ms
     * delay. Cancelling the earlier animation lets repeated taps restart the fade.
     */
    fun updateVolumeIcon() {
        volumeIcon?.let {
            it.bringToFront()

            when (volumeState) {
                VolumeState.OFF -> {
                    volumeIcon?.setImageResource(R.drawable.ic_volume_off)
                }
                VolumeState.ON -> {
                    volumeIcon?.setImageResource(R.drawable.ic_volume_on)
                }
                else -> {
                }
            }

            volumeIcon?.animate()?.cancel()

            // Show the icon, then fade it out
            volumeIcon?.alpha = 1f

            volumeIcon?.animate()?.alpha(0f)?.setDuration(600)?.setStartDelay(1000)
        }
    }

    /**
     * Keeps the caller's list itself rather than a copy; a null argument leaves the current list
     * in place.
     */
    fun setMediaObjects(mediaObjects: ArrayList<UserFeedEdge>?) {
        if (mediaObjects != null) {
            this.mediaObjects = mediaObjects
        }
    }

    /**
     * Appends to the current list, which may be the caller's list passed to setMediaObjects.
     */
    fun addMediaObjects(mediaObjects: List<UserFeedEdge>?) {
        if (mediaObjects != null) {
            this.mediaObjects.addAll(mediaObjects)
        }
    }

    fun mute() {
        setVolumeControl(VolumeState.OFF)
    }

    /**
     * Called from both constructors. The screen size is read once here and used later by
     * getVisiblePixels.
     */
    fun initialize(context: Context?) {
        appContext = context
        val display = (context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val point = Point()
        display.getSize(point)
        screenWidth = point.x
        screenHeight = point.y

        // The player runs without on-screen controls; taps on the row toggle volume instead.
        playerView = PlayerView(appContext!!)
        playerView?.let {
            it.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_ZOOM)
        }

        val videoTrackSelectionFactory = AdaptiveTrackSelection.Factory()
        val trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)

        player = SimpleExoPlayer.Builder(appContext!!).setTrackSelector(trackSelector).build()
        playerView?.useController = false
        playerView?.player = player

        // Playback starts with sound on.
        setVolumeControl(VolumeState.ON)

        addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // This makes the thumbnail of the previously chosen row visible again before a
                    // new row is picked.
                    thumbnailView?.visibility = View.VISIBLE
                    // At the end of the list the last item is played
                    if (!recyclerView.canScrollVertically(1)) {
                        selectPlayingItem(true)
                    } else {
                        selectPlayingItem(false)
                    }
                }
            }
        })

        player?.let {
            it.addListener(object : Player.EventListener {
                override fun onTimelineChanged(timeline: Timeline, manifest: Any?, reason: Int) {
                }

                override fun onShuffleModeEnabledChanged(shuffleModeEnabled: Boolean) {
                }

                override fun onLoadingChanged(isLoading: Boolean) {
                }

                override fun onPlayerStateChanged(
                    playWhenReady: Boolean,
                    playbackState: Int
                ) {
                    // With playWhenReady left true, seeking to 0 at the end makes each video loop.
                    when (playbackState) {
                        Player.STATE_ENDED -> {
                            player?.seekTo(0L)
                        }
                        Player.STATE_BUFFERING -> {
                            loadingProgress?.visibility = View.VISIBLE
                        }
                        Player.STATE_READY -> {
                            loadingProgress?.visibility = View.GONE
                            // The view is first attached here, when frames are ready, so a row
                            // keeps showing its thumbnail while the new media is loading.
                            if (!playerAttached) {
                                attachPlayer()
                            }
                        }
                    }
                }

                override fun onRepeatModeChanged(repeatMode: Int) {
                }

                override fun onTracksChanged(trackGroups: TrackGroupArray, trackSelections: TrackSelectionArray) {
                }

                override fun onPlaybackParametersChanged(playbackParameters: PlaybackParameters) {
                }

                override fun onPlayerError(error: ExoPlaybackException) {
                }

                override fun onSeekProcessed() {
                }

                override fun onPositionDiscontinuity(reason: Int) {
                }
            })
        }
    }

    /**
     * Removes playerView only if it has a parent. Resetting playerAttached lets the next READY
     * state attach it to the new row, and the old row stops toggling volume on tap.
     */
    fun detachPlayer() {
        val videoTextureViewParent = playerView?.parent as ViewGroup?
        if (videoTextureViewParent != null) {
            val index = videoTextureViewParent.indexOfChild(playerView)
            if (index >= 0) {
                videoTextureViewParent.removeViewAt(index)
                playerAttached = false

                holderView?.setOnClickListener(null)
            }
        }
    }

    /**
     * No-op while volumeState is null or after release has cleared the player.
     */
    private fun onVolumeClick() {
        if (player == null)
            return

        when (volumeState) {
            VolumeState.ON -> {
                setVolumeControl(VolumeState.OFF)
            }
            VolumeState.OFF -> {
                setVolumeControl(VolumeState.ON)
            }
            else -> {
            }
        }
    }

    /**
     * Turns the adapter position into a child index by subtracting the first visible position. For
     * a row whose top is at or below the window top, the result is screenHeight minus that top;
     * for example, 1920 minus 1200 gives 720. Returns 0 when that child is not laid out.
     */
    fun getVisiblePixels(position: Int): Int {
        val targetView = getChildAt(position - ((layoutManager as LinearLayoutManager?)?.findFirstVisibleItemPosition() ?: 0))
        if (targetView != null) {
            val coordinates = IntArray(2)
            targetView.getLocationInWindow(coordinates)

            return if (coordinates[1] < 0) {
                coordinates[1] + screenWidth
            } else {
                screenHeight - coordinates[1]
            }
        }

        return 0
    }

    /**
     * With smooth false, the target is the first visible row or the next one, whichever shows more
     * pixels. With smooth true, it is the last adapter row.
     */
    fun selectPlayingItem(smooth: Boolean) {
        val targetPosition: Int

        if (!smooth) {
            val startPosition = (layoutManager as LinearLayoutManager?)?.findFirstVisibleItemPosition() ?: -1

            var endPosition = (layoutManager as LinearLayoutManager?)?.findLastVisibleItemPosition() ?: -1

            // Only two candidates are compared. For example, first 3 and last 6 become 3 and 4.
            if (endPosition - startPosition > 1) {
                endPosition = startPosition + 1
            }

            // Both are -1 when there is no layout manager or nothing is visible, so nothing
            // changes.
            if (startPosition < 0 || endPosition < 0) {
                return
            }

            if (startPosition != endPosition) {

                val startPixels = getVisiblePixels(startPosition)
                val endPixels = getVisiblePixels(endPosition)

                // On equal pixels the later row wins.
                targetPosition = if (startPixels > endPixels) {
                    startPosition
                } else {
                    endPosition
                }

            } else {
                targetPosition = startPosition
            }
        } else {
            // At the end of the list, the target is always the last row.
            targetPosition = (adapter?.itemCount ?: 0) - 1
        }

        // Returning early stops the same video from being reloaded on every idle scroll.
        if (targetPosition == playingPosition) return

        // The position is recorded before the null check below, so a missing playerView still
        // marks the row as handled.
        playingPosition = targetPosition
        if (playerView != null) {
            playerView!!.visibility = View.INVISIBLE
            detachPlayer()
        } else {
            return
        }

        // Same conversion from adapter position to child index as in getVisiblePixels.
        val currentPosition = targetPosition - ((layoutManager as LinearLayoutManager?)?.findFirstVisibleItemPosition() ?: 0)
        val child = getChildAt(currentPosition)

        // Only a video row's tag is its VideoPlayerViewHolder; the tray, image, album and ad rows
        // play nothing.
        if (child?.tag is TimelineAdapter.VideoPlayerViewHolder) {
            val holder = child.tag as TimelineAdapter.VideoPlayerViewHolder?
            thumbnailView = holder?.videoItemBinding?.thumbnail
            loadingProgress = holder?.videoItemBinding?.progressBar
            volumeIcon = holder?.videoItemBinding?.volumeControl

            holderView = holder?.itemView

            mediaContainer = holder?.itemView?.findViewById(R.id.media_container)

            playerView?.player = player

            holderView?.setOnClickListener(volumeClickListener)

            // A new data source factory is built for each selection; the user agent comes from the
            // string given to Util.getUserAgent.
            val dataSourceFactory = DefaultDataSourceFactory(
                appContext!!, Util.getUserAgent(appContext!!, "RecyclerView VideoPlayer")
            )
            var url = ""

            // The URL index trails the adapter position. Positions below adsPosition use one
            // back (position 2 uses mediaObjects[1]). Later positions use two back (position 5
            // uses mediaObjects[3]).
            if (targetPosition > 0 && mediaObjects.size > targetPosition - 1) {
                url = if (targetPosition < adsPosition) {
                    mediaObjects[targetPosition - 1].mediaUrl()
                } else {
                    mediaObjects[targetPosition - 2].mediaUrl()
                }
            }

            val videoSource = ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(url)))
            player?.setMediaSource(videoSource)
            player?.prepare()
            player?.playWhenReady = true
        } else {
            // For rows that are not videos, playback stops and the player view stays detached.
            player?.stop()
        }
    }

    /**
     * After this, every player call in the class goes through a null-safe call and does nothing;
     * playerView is kept.
     */
    fun release() {
        if (player != null) {
            player?.release()
            player = null
        }
        holderView = null
    }

    companion object
}
