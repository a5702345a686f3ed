/*
 * Supplies ViewPager pages for a list of feed media, inflating one display_item layout per
 * position and switching it between an image and a looping video. Images load through Picasso,
 * either scaled to a 540-pixel width when fitToWidth is set or shrunk to fit the screen size read
 * from MediaSizeConfig. Videos get a play button and two nested listeners: a touch listener
 * toggles play, pause and the button, and a completion listener restarts playback. Each page view
 * is itself the key object the pager stores, so instantiateItem, destroyItem and isViewFromObject
 * all work on that same view.
 */
package app.adapters

import android.content.Context
import android.media.MediaPlayer
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.VideoView
import androidx.viewpager.widget.PagerAdapter
import app.util.MediaSizeConfig
import com.elvalia.storydownloader.R
import com.elvalia.storydownloader.retrofit.model.UserFeedEdge
import com.squareup.picasso.Picasso

class MediaPagerAdapter(
    private val context: Context,
    val mediaList: List<UserFeedEdge>,
    private val fitToWidth : Boolean = false,
    private val backgroundColor : Int? = null)
    : PagerAdapter() {

    /**
     * Screen bounds are read once, when the adapter is built.
     */
    private val maxWidth = MediaSizeConfig.instance.screenWidth
    private val maxHeight = MediaSizeConfig.instance.screenHeight

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = LayoutInflater.from(context).inflate(R.layout.display_item, container, false)

        val viewGroup = view as ViewGroup
        // backgroundColor is a color resource id, resolved through the context before it is
        // applied to the page root.
        backgroundColor?.let { viewGroup.setBackgroundColor(context.resources.getColor(backgroundColor)) }

        var imageView = view.findViewById<ImageView>(R.id.display_item_image)!!

        var videoView = view.findViewById<VideoView>(R.id.display_item_video)!!

        val media = mediaList[position]
        if (!media.isVideo()) {
            imageView.visibility = View.VISIBLE
            videoView.visibility = View.GONE
            if (fitToWidth) {
                val picasso = Picasso.get().load(media.node.getDisplayUrl())
                picasso.placeholder(R.drawable.load_timeline)
                val dimensions = media.node.getDimensions()
                // With a width of 1080 the factor is 0.5, so the image is resized to 540 by half
                // the media height. A width of 540 or less gives a factor of at least 1 and no
                // resize. A missing width divides by zero, which gives infinity and also skips the
                // resize.
                val factor: Float = 540.toFloat()/ (dimensions?.width ?: 0)
                if (factor < 1 && media.getMediaHeight() != 0 ) {
                    picasso.resize(540, (media.getMediaHeight() * factor).toInt())
                }
                picasso.into(imageView)
            } else {
                var width = media.getMediaWidth()
                var height = media.getMediaHeight()
                // test for screen fit
                if (height > width) {
                    if (height > maxHeight) {
                        width = (width * (maxHeight.toFloat() / height)).toInt()
                        height = maxHeight
                    }
                } else {
                    if (width > maxWidth) {
                        height = (height * (maxWidth.toFloat() / width)).toInt()
                        width = maxWidth
                    }
                }

                val picasso = Picasso.get().load(media.node.getDisplayUrl())
                // Picasso is asked to resize only when at least one side is known; with both sides
                // zero the image loads at its natural size.
                if (width != 0 || height != 0) {
                    picasso.resize(width, height)
                }
                picasso.placeholder(R.drawable.load_timeline)
                picasso.into(imageView)
            }
        } else {
            imageView.visibility = View.GONE

            videoView.visibility = View.VISIBLE
            // set media
            videoView.setVideoPath(media.node.getVideoUrl())

            // show play button
            view.findViewById<ImageView>(R.id.display_item_play_button)!!.visibility = View.VISIBLE

            // prepare video
            videoView.seekTo(1)
            videoView.pause()

            // add loop listener
            videoView.setOnCompletionListener(VideoReplayListener(videoView))

            // set play/pause listener
            view.setOnTouchListener(VideoTouchListener(videoView, viewGroup))
        }
        // The page is attached to the container before it is returned; the pager later identifies
        // it by this same object.
        container.addView(view)
        return view
    }

    override fun getCount(): Int {
        return this.mediaList.size
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // obj is the view returned from instantiateItem, so removing it undoes the earlier
        // addView.
        container.removeView(obj as View)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    /**
     * Toggles playback on each finger lift and keeps the play button visible only while paused.
     * Returning true for every event claims the gesture from its down event onward, which is what
     * lets ACTION_UP reach this listener.
     */
    class VideoTouchListener(private val videoView: VideoView, private val group: ViewGroup) : View.OnTouchListener {
        override fun onTouch(v: View?, motionEvent: MotionEvent?): Boolean {
            if (motionEvent?.getAction() == MotionEvent.ACTION_UP) {
                if (videoView.isPlaying) {
                    videoView.pause()
                    group.findViewById<ImageView>(R.id.display_item_play_button)!!.visibility = View.VISIBLE
                } else {
                    group.findViewById<ImageView>(R.id.display_item_play_button)!!.visibility = View.GONE
                    videoView.start()
                }
            }

            return true
        }

    }

    /**
     * Restarting on completion makes every video loop, and the play button stays hidden because
     * playback never stops on its own.
     */
    class VideoReplayListener(private val videoView: VideoView) : MediaPlayer.OnCompletionListener {

        override fun onCompletion(p0: MediaPlayer?) {
            videoView.start()
        }
    }
}
