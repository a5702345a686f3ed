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
import com.google.android.exoplayer2.source.TrackGroupArray
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector
import com.google.android.exoplayer2.ui.PlayerView
import com.elvalia.storydownloader.R
import com.elvalia.storydownloader.adapters.TimelineAdapter
import com.elvalia.storydownloader.retrofit.model.UserFeedEdge
import f.b.b.b.f1.b.d_2
import f.b.b.b.f1.j_2
import f.b.b.b.h1.n_2
import f.b.b.b.h1.p_2
import f.b.b.b.i0
import f.b.b.b.l0
import f.b.b.b.t0
import f.b.b.b.u0

class VideoPlayerRecyclerView : RecyclerView {

    private var volumeIcon: ImageView? = null
    private var thumbnailView: ImageView? = null
    private var loadingProgress: ProgressBar? = null
    private var holderView: View? = null
    private var mediaContainer: FrameLayout? = null

    private var playerView: PlayerView? = null
    private var player: t0? = null
    private var screenWidth: Int = 0
    private var screenHeight: Int = 0
    private var appContext: Context? = null
    private var playerAttached: Boolean = false
    private var volumeState: VolumeState? = null
    private var mediaObjects = ArrayList<UserFeedEdge>()

    private var playingPosition = -1
    private val preloadThreshold = 4

    constructor(context: Context) : super(context) {
        initialize(context)
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        initialize(context)
    }

    /**
     * One shared listener, so the same instance can be set and cleared on whichever holder is
     * current.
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

    private fun setVolumeControl(state: VolumeState) {
        volumeState = state
        when (state) {
            VolumeState.OFF -> {
                player?.a(0f)
                updateVolumeIcon()
            }
            VolumeState.ON -> {
                player?.a(1f)
                updateVolumeIcon()
            }
        }
    }

    fun attachPlayer() {
        mediaContainer?.addView(playerView)
        playerAttached = true
        playerView?.requestFocus()
        playerView?.visibility = View.VISIBLE
        playerView?.alpha = 1f
        holderView?.setOnClickListener(volumeClickListener)
    }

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

            // Cancel any fade still running, or it would keep lowering alpha after it is reset to
            // 1.
            volumeIcon?.animate()?.cancel()

            // Show the icon, then fade it out
            volumeIcon?.alpha = 1f

            // The icon stays fully visible for 1000 ms, then fades out over 600 ms.
            volumeIcon?.animate()?.alpha(0f)?.setDuration(600)?.setStartDelay(1000)
        }
    }

    /**
     * A null argument keeps the current list. Otherwise the caller's list object becomes the
     * backing list, so the caller's later changes show up here.
     */
    fun setMediaObjects(mediaObjects: ArrayList<UserFeedEdge>?) {
        if (mediaObjects != null) {
            this.mediaObjects = mediaObjects
        }
    }

    fun addMediaObjects(mediaObjects: List<UserFeedEdge>?) {
        if (mediaObjects != null) {
            this.mediaObjects.addAll(mediaObjects)
        }
    }

    fun mute() {
        setVolumeControl(VolumeState.OFF)
    }

    fun initialize(context: Context?) {
        appContext = context
        // The cast is non-null, so a null context throws here instead of being skipped.
        val display = (context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager).defaultDisplay
        val point = Point()
        display.getSize(point)
        screenWidth = point.x
        screenHeight = point.y

        playerView = PlayerView(appContext)
        playerView?.let {
            it.setResizeMode(4)
        }

        val bandwidthMeter = n_2()
        val videoTrackSelectionFactory = d_2(bandwidthMeter)
        val trackSelector = DefaultTrackSelector(videoTrackSelectionFactory)

        player = f.b.b.b.y.a(appContext, trackSelector)
        playerView?.useController = false
        playerView?.player = player

        // Playback starts unmuted. This also sets volumeState, which the first icon update relies
        // on.
        setVolumeControl(VolumeState.ON)

        a(object : RecyclerView.s() {
            override fun a(recyclerView: RecyclerView, newState: Int) {
                super.a(recyclerView, newState)
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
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
            it.a(object : l0.a {
                override fun a(timeline: u0, manifest: Any?, reason: Int) {
                }

                override fun b(shuffleModeEnabled: Boolean) {
                }

                override fun a(isLoading: Boolean) {
                }

                override fun a(
                    playWhenReady: Boolean,
                    playbackState: Int
                ) {
                    when (playbackState) {
                        l0.STATE_ENDED -> {
                            player?.a(0L)
                        }
                        l0.STATE_BUFFERING -> {
                            loadingProgress?.visibility = View.VISIBLE
                        }
                        l0.STATE_READY -> {
                            loadingProgress?.visibility = View.GONE
                            // Attach only once, when the first frames are ready. Adding a view
                            // that already has a parent throws IllegalStateException.
                            if (!playerAttached) {
                                attachPlayer()
                            }
                        }
                    }
                }

                override fun b(repeatMode: Int) {
                }

                override fun a(trackGroups: TrackGroupArray, trackSelections: j_2) {
                }

                override fun a(playbackParameters: i0) {
                }

                override fun a(error: ExoPlaybackException) {
                }

                override fun a() {
                }

                override fun e(reason: Int) {
                }
            })
        }
    }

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
        }
    }

    fun getVisiblePixels(position: Int): Int {
        // Child indexes count from the first visible item. For example, position 7 with first
        // visible 5 is child 2.
        val targetView = getChildAt(position - ((layoutManager as LinearLayoutManager?)?.H() ?: 0))
        if (targetView != null) {
            val coordinates = IntArray(2)
            targetView.getLocationInWindow(coordinates)

            // A top above the window is negative. For example, a top of -200 with screenWidth 1080
            // gives 880.
            return if (coordinates[1] < 0) {
                coordinates[1] + screenWidth
            } else {
                screenHeight - coordinates[1]
            }
        }

        return 0
    }

    fun selectPlayingItem(smooth: Boolean) {
        val targetPosition: Int

        if (!smooth) {
            val startPosition = (layoutManager as LinearLayoutManager?)?.H() ?: -1

            var endPosition = (layoutManager as LinearLayoutManager?)?.J() ?: -1

            // Only two adjacent candidates are compared. For example, visible range 3..5 becomes
            // 3..4.
            if (endPosition - startPosition > 1) {
                endPosition = startPosition + 1
            }

            if (startPosition < 0 || endPosition < 0) {
                return
            }

            if (startPosition != endPosition) {

                val startPixels = getVisiblePixels(startPosition)
                val endPixels = getVisiblePixels(endPosition)

                // On a tie, the later item wins.
                targetPosition = if (startPixels > endPixels) {
                    startPosition
                } else {
                    endPosition
                }

            } else {
                targetPosition = startPosition
            }
        } else {
            // At the end of the list, the target is always the last index of mediaObjects.
            targetPosition = mediaObjects.size - 1
        }

        // When the same item is already selected, this avoids reloading and restarting its video.
        if (targetPosition == playingPosition) return

        // Hide and remove the player from the old container before the new container adds it.
        playingPosition = targetPosition
        if (playerView != null) {
            playerView!!.visibility = View.INVISIBLE
            detachPlayer()
        } else {
            return
        }

        val currentPosition = targetPosition - ((layoutManager as LinearLayoutManager?)?.H() ?: 0)
        val child = getChildAt(currentPosition)

        if (child != null) {
            // The child tag must be a VideoPlayerViewHolder or null. Any other type throws
            // ClassCastException.
            val holder = child.tag as TimelineAdapter.VideoPlayerViewHolder?
            thumbnailView = holder?.binding?.thumbnail
            loadingProgress = holder?.binding?.progressBar
            volumeIcon = holder?.binding?.volumeControl

            holderView = holder?.itemView

            mediaContainer = holder?.itemView?.findViewById(R.id.media_container)

            playerView?.player = player

            holderView?.setOnClickListener(volumeClickListener)

            val dataSourceFactory = p_2(
                appContext, f.b.b.b.i1.i0.a(appContext, "RecyclerView VideoPlayer")
            )
            var url = ""

            // The URL index trails the adapter position. Positions below preloadThreshold use one
            // back (position 2 uses mediaObjects[1]). Later positions use two back (position 5
            // uses mediaObjects[3]).
            if (targetPosition > 0 && mediaObjects.size > targetPosition - 1) {
                url = if (targetPosition < preloadThreshold) {
                    mediaObjects[targetPosition - 1].mediaUrl()
                } else {
                    mediaObjects[targetPosition - 2].mediaUrl()
                }
            }

            val videoSource = f.b.b.b.d1.r.b(dataSourceFactory).a(Uri.parse(url))
            player?.a(videoSource)
            player?.b(true)
        }
    }

    /**
     * After release, player is null, so every later ?. call on it does nothing.
     */
    fun release() {
        if (player != null) {
            player?.d()
            player = null
        }
        holderView = null
    }

    companion object
}
