/*
 * Drives a vertical timeline list. Row 0 is a horizontal story tray, and row 4 is a native ad once
 * there are at least three feed posts. Every other row shows one UserFeedEdge as an image, video
 * or album card. Callers push data through the set and add methods, each of which except
 * setFavoriteUsernames ends in notifyDataSetChanged. getItemViewType, onCreateViewHolder and
 * onBindViewHolder all rely on the same position-to-index shift around the two extra rows. The
 * adapter's favoriteUsernames list is shared with every card's favourite button, which edits it in
 * place and swaps the heart icon through BaseViewHolder.imageView.
 */
package com.elvalia.storydownloader.adapters

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.VideoView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import app.tracking.AnalyticsTracker
import com.elvalia.storydownloader.R
import app.callback.UserFavoriteCallback
import app.favorites.data.LatestMedia
import app.ads.binding.NativeAdsItemBinding
import app.ads.binding.TimelineAlbumBinding
import app.ads.binding.TimelineImageItemBinding
import app.ads.binding.TimelineReelTrayBinding
import app.ads.binding.TimelineVideoItemBinding
import app.adapters.MediaPagerAdapter
import app.adapters.StoryAdapter
import app.profile.holder.AdItemViewHolder
import com.elvalia.storydownloader.retrofit.model.Tray
import com.elvalia.storydownloader.retrofit.model.UserFeedEdge
import app.util.DownloadItem
import app.util.MediaSizeConfig
import app.util.bold
import com.squareup.picasso.Picasso
import logging.ErrorLogger

/**
 * The adapter owns all list data. The listener receives profile, favourite, download, share and
 * repost actions from every card, storyAdapterClickListener goes to the tray's inner StoryAdapter,
 * and activity is passed only to the ad row's holder.
 */
class TimelineAdapter(
    private var listener: UserFavoriteCallback?,
    private val storyAdapterClickListener: StoryAdapter.StoryClickListener,
    private val activity: AppCompatActivity
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Fixed at 0, so the tray always occupies the first row and feed post i starts at row i + 1.
     */
    private var reelTrayPosition = 0
    /**
     * With the tray at 0, the ad sits after feed posts 0–2, so posts at rows above 4 are read at
     * position - 2 rather than position - 1.
     */
    private val adsPosition = 4
    /**
     * Backing list for the feed rows. getItemCount derives the row count from its size alone.
     */
    private var feedEdges = ArrayList<UserFeedEdge>()
    private var trays = ArrayList<Tray>()
    private var stories = ArrayList<LatestMedia>()

    /**
     * Usernames currently shown as favourites. Each card's favourite click adds or removes entries
     * here directly, so the icon state survives rebinding without a reload.
     */
    private var favoriteUsernames = ArrayList<String>()
    /**
     * A null argument is ignored and leaves the previous stories and row state unchanged.
     * Otherwise the passed list is cast to ArrayList and held as the adapter's own list.
     */
    fun setStories(stories: List<LatestMedia>?) {
        if (stories != null) {
            this.stories = stories as ArrayList<LatestMedia>
            notifyDataSetChanged()
        }
    }

    /**
     * Replaces the whole feed. A null argument leaves the feed empty, which shrinks getItemCount
     * to 1 so only the tray row remains.
     */
    fun setFeedEdges(feedEdges: List<UserFeedEdge>?) {
        this.feedEdges.clear()
        if (feedEdges != null) this.feedEdges = feedEdges as ArrayList<UserFeedEdge>
        notifyDataSetChanged()
    }

    /**
     * Keeps only trays whose id parses as a Long, then keeps the first tray per user id in list
     * order. For example, ids "12", "x", "34" for users A, B, A yield only the "12" tray. Trays
     * with a null user or null userId share the single null key, so only the first of them
     * survives.
     */
    fun setTrays(trays: List<Tray>?) {
        if (trays != null) {
            // Keep only trays with a numeric id, one per user
            val validTrays = trays.filter { it.id?.toLongOrNull() is Long }

            // HashSet.add returns false for a key already seen, which is what makes mapNotNull
            // drop later trays of the same user.
            val unique = HashSet<Any?>()
            this.trays = validTrays.mapNotNull {
                if (unique.add(it.user?.userId)) it else null
            } as ArrayList<Tray>
            notifyDataSetChanged()
        }
    }

    /**
     * Appends a page of posts to the end of the feed. The list is still refreshed when the
     * argument is null.
     */
    fun addFeedEdges(feedEdges: List<UserFeedEdge>?) {
        if (feedEdges != null) {
            this.feedEdges.addAll(feedEdges)
        }
        notifyDataSetChanged()
    }

    /**
     * Does not notify the adapter, so cards already on screen keep their heart icon until they are
     * rebound.
     */
    fun setFavoriteUsernames(favoriteUsernames: List<String>?) {
        this.favoriteUsernames.clear()
        if (favoriteUsernames != null) {
            this.favoriteUsernames = favoriteUsernames as ArrayList<String>
        }
    }

    /**
     * The types must agree with onBindViewHolder's index mapping. With 5 posts there are 7 rows:
     * row 0 is the tray, rows 1–3 are posts 0–2, row 4 is the ad, and rows 5–6 are posts 3–4. Post
     * type is checked in the order image, then video, and anything else is treated as an album.
     */
    override fun getItemViewType(position: Int): Int {
        val item: ItemType = if (position == reelTrayPosition) {
            ItemType.REEL_TRAY
        } else {
            // Rows past the item count fall through to IMAGE without reading the list.
            if (itemCount > position) {
                // Row 4 only exists when there are at least three posts, because getItemCount adds
                // the ad row only then. With fewer posts this branch is never reached.
                if (position == adsPosition) {
                    ItemType.ADS
                } else if (position < adsPosition && feedEdges[position - 1].isImage || position > adsPosition && feedEdges[position - 2].isImage) {
                    ItemType.IMAGE
                } else if (position < adsPosition && feedEdges[position - 1].isVideo || position > adsPosition && feedEdges[position - 2].isVideo) {
                    ItemType.VIDEO
                } else {
                    ItemType.ALBUM
                }
            } else {
                ItemType.IMAGE
            }
        }
        // The enum's number is the view type RecyclerView uses to pool holders, so holders are
        // only reused within the same card kind.
        return item.getNum()
    }

    /**
     * Every card inflates its binding without attaching it to the parent, as RecyclerView
     * requires. Each holder's constructor or init then wires the parts that do not change per row.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        itemTypeNum: Int
    ): RecyclerView.ViewHolder {
        return when (ItemType.fromTypeNum(itemTypeNum)) {
            ItemType.REEL_TRAY -> ReelTrayViewHolder(
                TimelineReelTrayBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                ),
                storyAdapterClickListener
            )
            ItemType.IMAGE -> ImageViewHolder(
                TimelineImageItemBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                )
            )
            ItemType.VIDEO -> VideoPlayerViewHolder(
                TimelineVideoItemBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                )
            )
            ItemType.ALBUM -> AlbumViewHolder(
                TimelineAlbumBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                )
            )
            // The ad holder gets the activity and is never touched by onBindViewHolder, so any ad
            // content comes from AdItemViewHolder itself.
            ItemType.ADS -> AdItemViewHolder(
                NativeAdsItemBinding.inflate(
                    LayoutInflater.from(
                        parent.context
                    ), parent, false
                ),
                activity
            )
        }
    }

    /**
     * The tray row is rebound with the current trays and stories. The ad row is skipped. Feed rows
     * are bound with their UserFeedEdge, the shared callback, their favourite state and a per-row
     * toggle listener.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        if (position == reelTrayPosition) {
            (holder as ReelTrayViewHolder).bindTrays(trays)
            holder.bindStories(stories)
        } else {
            // When the feed is empty, feed rows are not bound at all. In practice only the tray
            // row exists then.
            if (position != adsPosition) if (feedEdges.isNotEmpty()) {
                // Any exception while binding a card, including a bad index or an empty album, is
                // logged and the row is hidden. The visibility reset just below makes the holder
                // visible again when it is recycled for a row that binds cleanly.
                try {
                    holder.itemView.visibility = View.VISIBLE
                    // The same shift as getItemViewType: one row for the tray before the ad, two
                    // after it.
                    val f: UserFeedEdge = if (position < adsPosition) {
                        feedEdges[position - 1]
                    } else {
                        feedEdges[position - 2]
                    }

                    // The toggle decides from favoriteUsernames at click time, not from the state
                    // captured at bind time, so repeated clicks alternate correctly. It calls the
                    // callback, updates the shared list and switches the icon through the holder's
                    // imageView.
                    val onFavListener =
                        View.OnClickListener {
                            // imageView is set by each card's setData only when its favourite
                            // button is wired, and the cast assumes that every feed holder is a
                            // BaseViewHolder.
                            if (favoriteUsernames.contains(f.username)) {
                                listener?.removeFav(f.user)
                                favoriteUsernames.remove(f.username)
                                (holder as BaseViewHolder).imageView?.setImageResource(R.drawable.ic_favorite)
                            } else {
                                listener?.onAddFav(f.user)
                                favoriteUsernames.add(f.username)
                                (holder as BaseViewHolder).imageView?.setImageResource(R.drawable.ic_favorite_added)
                            }
                        }
                    (holder as BaseViewHolder).setData(
                        f,
                        listener,
                        favoriteUsernames.contains(f.username),
                        onFavListener
                    )
                } catch (ex: Exception) {
                    // The row collapses to GONE rather than showing half-bound content.
                    ErrorLogger.log(ex)
                    holder.itemView.visibility = View.GONE
                }
            }
        }
    }

    /**
     * For example, 2 posts give 3 rows (tray plus posts) and 3 posts give 5 rows (tray, posts,
     * ad). The ad row therefore appears only once row 4 can exist after three posts.
     */
    override fun getItemCount(): Int {
        return if (feedEdges.size >= 3) {
            feedEdges.size + 2 // add two dummy elements for reel tray and ads view
        } else feedEdges.size + 1 // add one dummy element for reel tray;
    }

    /**
     * Maps card kinds to the Int view types RecyclerView works with. getNum and fromTypeNum
     * convert between the two.
     */
    enum class ItemType(private val typeNum: Int) {
        REEL_TRAY(0), IMAGE(1), VIDEO(2), ALBUM(3), ADS(4);

        fun getNum(): Int {
            return typeNum
        }

        companion object {
            /**
             * Linear search over the five constants. An unknown number falls back to IMAGE rather
             * than throwing, so onCreateViewHolder always returns a holder.
             */
            fun fromTypeNum(num: Int): ItemType {
                for (itemType in values()) {
                    if (itemType.typeNum == num) {
                        return itemType
                    }
                }
                return IMAGE
            }
        }
    }

    /**
     * Hosts a horizontal StoryAdapter inside the first timeline row. The inner adapter and layout
     * manager are created once per holder, and bind calls only push new data into them.
     */
    class ReelTrayViewHolder(
        private val reelTrayBinding: TimelineReelTrayBinding,
        listener: StoryAdapter.StoryClickListener
    ) : RecyclerView.ViewHolder(reelTrayBinding.root) {
        private val adapter: StoryAdapter

        init {
            adapter = StoryAdapter(listener, false)
            reelTrayBinding.timelineTrayRecyclerView.layoutManager =
                LinearLayoutManager(reelTrayBinding.root.context, androidx.recyclerview.widget.LinearLayoutManager.HORIZONTAL, false)
            reelTrayBinding.timelineTrayRecyclerView.adapter = adapter
        }

        /**
         * Passes the stories to the inner adapter's updateSeenMedia. A null list leaves the tray
         * as it was.
         */
        fun bindStories(stories: List<LatestMedia>?) {
            if (stories != null) {
                adapter.updateSeenMedia(stories)
            }
        }

        /**
         * An empty tray list only hides the divider and does not clear the inner adapter, so trays
         * from an earlier bind stay in the inner list.
         */
        fun bindTrays(trays_: List<Tray>) {
            if (trays_.isEmpty()) {
                reelTrayBinding.blackLine.visibility = View.GONE
            } else {
                adapter.setTrays(trays_)
                reelTrayBinding.blackLine.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Shared base for the three feed cards. onBindViewHolder talks to every card only through
     * setData and imageView.
     */
    abstract class BaseViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        /**
         * Points at the card's favourite ImageView after setData wires it, so the adapter's toggle
         * listener can switch the icon without knowing the concrete holder type.
         */
        var imageView: ImageView? = null

        /**
         * Shows "username    caption" with the username bolded, or hides both views when the
         * caption is empty.
         */
        fun bindCaption(
            username: String,
            caption: String,
            captionText: TextView,
            readMoreText: TextView
        ) {
            if (TextUtils.isEmpty(caption)) {
                readMoreText.visibility = View.GONE;
                captionText.visibility = View.GONE
            } else {
                captionText.visibility = View.VISIBLE
                // bold(username.length) is applied to the first username.length characters, which
                // is exactly the name before the four spaces.
                captionText.text = "$username    $caption".bold(username.length)

                // The TextView's current lineCount is added to the number of newline characters in
                // the caption. For example, the caption "a\nb\nc" gives 2 newlines, so with a
                // lineCount of 1 the total is 3, which is over 2, and the caption is clamped with
                // "read more" shown.
                val lineCount = captionText.lineCount
                var count = 0
                for (i in 0 until caption.length) {
                    val str = caption[i].toString()
                    if (str == "\n") count++
                }
                // maxLines is only changed in the else branch, so a short caption keeps whatever
                // maxLines the recycled TextView already had.
                if (lineCount + count <= 2) {
                    readMoreText.visibility = View.GONE
                } else {
                    captionText.maxLines = 2
                    readMoreText.visibility = View.VISIBLE
                    readMoreText.setOnClickListener(ReadMoreClickListener(readMoreText, captionText))
                }
            }
        }

        /**
         * Expands the caption fully and hides the link. It is attached fresh on each bind, so it
         * always targets the current row's views.
         */
        private class ReadMoreClickListener(
            private val readMoreText: TextView,
            private val captionText: TextView
        ) :
            View.OnClickListener {
            override fun onClick(v: View) {
                readMoreText.visibility = View.GONE
                captionText.maxLines = Int.MAX_VALUE

            }
        }

        /**
         * Implemented by each card to fill its views from one feed post. The implementations name
         * the parameters media and callback instead.
         */
        abstract fun setData(
            userFeedEdge: UserFeedEdge,
            listener: UserFavoriteCallback?,
            isFavoriteItem: Boolean,
            favListener: View.OnClickListener
        )
    }

    /**
     * Video card. It shows a still thumbnail sized to the screen, and its action buttons send the
     * post's mediaUrl to the callback with false as the second DownloadItem argument.
     */
    class VideoPlayerViewHolder(val videoItemBinding: TimelineVideoItemBinding) :
        BaseViewHolder(
            videoItemBinding.root
        ) {

        /**
         * Fits the media's aspect ratio inside the screen. On a 1080×1920 screen (ratio 0.5625), a
         * 1080×1080 video (ratio 1.0) is wider, so it gets width 1080 and height 1080. A 720×1280
         * video (ratio 0.5625) is not wider, so it gets width 1920 × 0.5625 = 1080 and height
         * 1920.
         */
        private fun resizeThumbnail(f: UserFeedEdge) {
            val mediaWidth = f.mediaWidth
            val mediaHeight = f.mediaHeight
            // Width-to-height ratio of the media, compared below against the screen's own ratio.
            val widthFloat = mediaWidth / mediaHeight.toFloat() // media ratio

            val screenWidth = MediaSizeConfig.instance.screenWidth
            val screenHeight = MediaSizeConfig.instance.screenHeight
            val screenWidthFloat = screenWidth.toFloat()
            val screenHeightFloat = screenHeight.toFloat()

            val lp = videoItemBinding.thumbnail.layoutParams
            if (widthFloat > screenWidthFloat / screenHeightFloat) {
                lp.width = screenWidth
                lp.height = (screenWidthFloat / widthFloat).toInt()
            } else {
                lp.width = (screenHeightFloat * widthFloat).toInt()
                lp.height = screenHeight
            }
            videoItemBinding.thumbnail.layoutParams = lp
        }

        /**
         * Binds caption, header, thumbnail and buttons. The thumbnail's layout size is applied
         * after the Picasso request is issued, so the image loads into a view already sized for
         * this post.
         */
        override fun setData(
            media: UserFeedEdge,
            callback: UserFavoriteCallback?,
            isFavoriteItem: Boolean,
            favListener: View.OnClickListener
        ) {
            val username = media.username
            val caption = media.caption

            bindCaption(username, caption, videoItemBinding.caption, videoItemBinding.readMore)

            // Stores the holder on its root view so code holding only the view can get back to
            // this holder.
            videoItemBinding.root.tag = this
            videoItemBinding.username.text = username

            if (!TextUtils.isEmpty(media.profilePicUrl)) {
                Picasso.get()
                    .load(media.profilePicUrl)
                    .placeholder(R.drawable.default_profile)
                    .into(videoItemBinding.profilePic)
            }

            if (!TextUtils.isEmpty(media.node.displayUrl)) {
                val thumbnail = Picasso.get().load(media.node.displayUrl)
                thumbnail.placeholder(R.drawable.load_timeline)

                // Down-scales wide images to 540 px width while keeping proportions. With width
                // 1080 the ratio is 0.5, so a mediaHeight of 1350 gives a 540×675 resize. When the
                // width is missing, 540 / 0 is Infinity, which is not below 1, so no resize
                // happens.
                val ratio = 540f / (media.node.dimensions?.width ?: 0)
                // The height comes from the edge's mediaHeight while the width comes from
                // node.dimensions, and a zero height skips the resize.
                if (ratio < 1.0f && media.mediaHeight != 0) {
                    thumbnail.resize(
                        540,
                        (ratio * media.mediaHeight).toInt()
                    )
                }
                thumbnail.into(videoItemBinding.thumbnail)
            }

            // The profile header is always clickable, even when the post has no media URL.
            videoItemBinding.userLayout.setOnClickListener(VideoUserClickListener(callback, media))
            resizeThumbnail(media)

            // Action buttons and the fav toggle are wired only when the edge has a media URL;
            // otherwise the listeners from a previous bind of this recycled holder are dropped.
            if (!TextUtils.isEmpty(media.mediaUrl())) {
                videoItemBinding.download.setOnClickListener(VideoDownloadClickListener(callback, media))
                videoItemBinding.share.setOnClickListener(
                    VideoShareClickListener(
                        callback,
                        media
                    )
                )
                videoItemBinding.repost.setOnClickListener(
                    VideoRepostClickListener(
                        callback,
                        media
                    )
                )
                // The favourite icon shows the state passed in from favoriteUsernames, and the
                // adapter's toggle flips it later through imageView.
                imageView = videoItemBinding.fav
                videoItemBinding.fav.setImageResource(
                    if (isFavoriteItem)
                        R.drawable.ic_favorite_added
                    else
                        R.drawable.ic_favorite
                )
                // The method reference forwards clicks to the adapter's toggle unchanged. Unlike
                // the image card, the video card records no analytics on favourite.
                videoItemBinding.fav.setOnClickListener(favListener::onClick)
            } else {
                listOf(videoItemBinding.download, videoItemBinding.share, videoItemBinding.repost, videoItemBinding.fav).forEach { it.setOnClickListener(null) }
            }
        }

        /**
         * Opens the poster's profile through the callback, which is a no-op when the callback is
         * null.
         */
        private class VideoUserClickListener(
            private val callback: UserFavoriteCallback?,
            private val edge: UserFeedEdge
        ) :
            View.OnClickListener {
            override fun onClick(v: View) {
                // Go to the user's profile
                callback?.directProfile(edge.user)
            }
        }

        /**
         * Each action listener captures the edge from bind time. When the holder is rebound,
         * setData replaces the listener, so a click always acts on the visible post.
         */
        private class VideoDownloadClickListener(
            private val callback: UserFavoriteCallback?,
            private val edge: UserFeedEdge
        ) :
            View.OnClickListener {
            override fun onClick(v: View) {
                // Video actions pass false as the second DownloadItem argument, while image
                // actions pass true.
                callback?.onDownloadItem(DownloadItem(edge.mediaUrl(), false))
            }
        }

        private class VideoShareClickListener(
            private val callback: UserFavoriteCallback?,
            private val edge: UserFeedEdge
        ) :
            View.OnClickListener {
            override fun onClick(v: View) {
                callback?.onShareItem(DownloadItem(edge.mediaUrl(), false))
            }
        }

        private class VideoRepostClickListener(
            private val callback: UserFavoriteCallback?,
            private val edge: UserFeedEdge
        ) :
            View.OnClickListener {
            override fun onClick(v: View) {
                callback?.onRepostItem(DownloadItem(edge.mediaUrl(), false))
            }
        }

    }

    /**
     * Image card. It loads the full media URL into the main image and reports download, share,
     * repost and favourite clicks to AnalyticsTracker before or after calling the callback.
     */
    class ImageViewHolder(private val timelineImageItemBinding: TimelineImageItemBinding) :
        BaseViewHolder(timelineImageItemBinding.root) {

        override fun setData(
            media: UserFeedEdge,
            callback: UserFavoriteCallback?,
            isFavoriteItem: Boolean,
            favListener: View.OnClickListener
        ) {
            val username = media.username
            val caption = media.caption

            bindCaption(username, caption, timelineImageItemBinding.caption, timelineImageItemBinding.readMore)

            timelineImageItemBinding.username.text = username

            val profilePic = timelineImageItemBinding.profilePic
            if (!TextUtils.isEmpty(media.profilePicUrl)) {
                Picasso.get()
                    .load(media.profilePicUrl)
                    .placeholder(R.drawable.default_profile)
                    .into(profilePic)
            }

            // Wired before the media check, so the profile header works even for posts without a
            // media URL.
            timelineImageItemBinding.userLayout.setOnClickListener(ImageUserClickListener(callback, media))
            if (!TextUtils.isEmpty(media.mediaUrl())) {
                val image = timelineImageItemBinding.image
                val pic = Picasso.get().load(media.mediaUrl())

                // Same 540 px down-scale rule as the video thumbnail. Here it is applied to the
                // mediaUrl image itself rather than to displayUrl.
                val ratio = 540f / (media.node.dimensions?.width ?: 0)
                if (ratio < 1.0f && media.mediaHeight != 0) {
                    pic.resize(
                        540,
                        (ratio * media.mediaHeight).toInt()
                    )
                }
                pic.placeholder(R.drawable.load_timeline)

                pic.into(image)
                timelineImageItemBinding.download.setOnClickListener(
                    ImageDownloadClickListener(
                        callback,
                        media
                    )
                )
                timelineImageItemBinding.share.setOnClickListener(
                    ImageShareClickListener(
                        callback,
                        media
                    )
                )
                timelineImageItemBinding.repost.setOnClickListener(
                    ImageRepostClickListener(
                        callback,
                        media
                    )
                )

                // Image fav
                imageView = timelineImageItemBinding.fav
                timelineImageItemBinding.fav.setImageResource(
                    if (isFavoriteItem)
                        R.drawable.ic_favorite_added
                    else
                        R.drawable.ic_favorite
                )

                // Runs the adapter's toggle first, then counts a favourite event. The event is
                // tracked on every click, including clicks that remove a favourite.
                timelineImageItemBinding.fav.setOnClickListener { v ->
                    favListener.onClick(v)
                    AnalyticsTracker.instance.trackMediaAddFavorites()
                }
            } else {
                listOf(timelineImageItemBinding.download, timelineImageItemBinding.share, timelineImageItemBinding.repost, timelineImageItemBinding.fav).forEach { it.setOnClickListener(null) }
            }
        }

        private class ImageUserClickListener(
            private val callback: UserFavoriteCallback?,
            private val edge: UserFeedEdge
        ) :
            View.OnClickListener {
            override fun onClick(v: View) {
                // Go to the user's profile
                callback?.directProfile(edge.user)
            }
        }

        /**
         * Tracks the download event, then passes the image URL with true as the second
         * DownloadItem argument.
         */
        private class ImageDownloadClickListener(
            private val callback: UserFavoriteCallback?,
            private val edge: UserFeedEdge
        ) :
            View.OnClickListener {
            override fun onClick(v: View) {
                AnalyticsTracker.instance.trackMediaDownload()
                callback?.onDownloadItem(DownloadItem(edge.mediaUrl(), true))
            }
        }

        private class ImageShareClickListener(
            private val callback: UserFavoriteCallback?,
            private val edge: UserFeedEdge
        ) :
            View.OnClickListener {
            override fun onClick(v: View) {
                AnalyticsTracker.instance.trackMediaShare()
                callback?.onShareItem(DownloadItem(edge.mediaUrl(), true))
            }
        }

        private class ImageRepostClickListener(
            private val callback: UserFavoriteCallback?,
            private val edge: UserFeedEdge
        ) :
            View.OnClickListener {
            override fun onClick(v: View) {
                AnalyticsTracker.instance.trackMediaShareInstagram()
                callback?.onRepostItem(DownloadItem(edge.mediaUrl(), true))
            }
        }

    }

    /**
     * Album card. It pages through the post's child media in a ViewPager with a "current/total"
     * counter. Share and repost act on the page on screen, while download sends every child.
     */
    class AlbumViewHolder(val adapterTimelineAlbumBinding: TimelineAlbumBinding) : BaseViewHolder(adapterTimelineAlbumBinding.root) {

        /**
         * Mutable selection shared by this holder and its page listener. setData points it at
         * child 0, onPageSelected moves it to the current page, and the share and repost lambdas
         * read it only when clicked.
         */
        var downloadOrder = DownloadItem()

        /**
         * Same screen-fit rule as the video thumbnail, applied to the pager using the album's own
         * dimensions.
         */
        private fun resizeViewPager(mediaWidth: Int, mediaHeight: Int) {
            val widthFloat = mediaWidth / mediaHeight.toFloat() // media ratio

            val screenWidth = MediaSizeConfig.instance.screenWidth
            val screenHeight = MediaSizeConfig.instance.screenHeight
            val screenWidthFloat = screenWidth.toFloat()
            val screenHeightFloat = screenHeight.toFloat()

            val lp = adapterTimelineAlbumBinding.albumViewPager.layoutParams
            if (widthFloat > screenWidthFloat / screenHeightFloat) {
                lp.width = screenWidth
                lp.height = (screenWidthFloat / widthFloat).toInt()
            } else {
                lp.width = (screenHeightFloat * widthFloat).toInt()
                lp.height = screenHeight
            }
            adapterTimelineAlbumBinding.albumViewPager.layoutParams = lp
        }

        /**
         * Resizes the pager when dimensions are known, wires header and buttons, then installs a
         * fresh pager adapter and page listener for this post's children.
         */
        override fun setData(
            media: UserFeedEdge,
            callback: UserFavoriteCallback?,
            isFavoriteItem: Boolean,
            favListener: View.OnClickListener
        ) {
            val username = media.username
            val caption = media.caption

            bindCaption(username, caption, adapterTimelineAlbumBinding.caption, adapterTimelineAlbumBinding.readMore)

            // Without dimensions, the pager keeps the size set by the previous bind of this
            // holder.
            val dimensions = media.node.dimensions
            if (dimensions != null) {
                resizeViewPager(dimensions.width, dimensions.height)
            }

            adapterTimelineAlbumBinding.username.text = username
            val profilePic = adapterTimelineAlbumBinding.profilePic
            if (!TextUtils.isEmpty(media.profilePicUrl)) {
                Picasso.get()
                    .load(media.profilePicUrl)
                    .into(profilePic)
            }

            adapterTimelineAlbumBinding.userLayout.setOnClickListener(AlbumUserClickListener(callback, media))

            // Download ignores downloadOrder and sends the whole album through onDownloadItems.
            adapterTimelineAlbumBinding.download.setOnClickListener(
                AlbumDownloadClickListener(
                    media,
                    callback
                )
            )

            // The lambda reads downloadOrder when clicked, so it shares whichever child was last
            // selected, not the one current at bind time.
            adapterTimelineAlbumBinding.share.setOnClickListener { callback?.onShareItem(downloadOrder) }

            adapterTimelineAlbumBinding.repost.setOnClickListener { callback?.onRepostItem(downloadOrder) }

            // Album fav
            imageView = adapterTimelineAlbumBinding.fav
            adapterTimelineAlbumBinding.fav.setImageResource(
                if (isFavoriteItem)
                    R.drawable.ic_favorite_added
                else
                    R.drawable.ic_favorite
            )
            adapterTimelineAlbumBinding.fav.setOnClickListener(favListener::onClick)

            // When childrenMedia is null, the previous album's pager adapter, counter and listener
            // are left as they were on this recycled holder.
            val albumList = media.childrenMedia
            if (albumList != null) {
                // An empty children list throws here. onBindViewHolder's catch then logs the error
                // and hides the row.
                downloadOrder.isImage = !albumList[0].isVideo
                downloadOrder.url = albumList[0].mediaUrl()

                val albumSize = albumList.size
                val albumIds = "1/$albumSize"
                adapterTimelineAlbumBinding.albumIdCount.text = albumIds
                // A new MediaPagerAdapter per bind resets the pager to page 0, which matches the
                // "1/n" counter and the child-0 downloadOrder set above.
                adapterTimelineAlbumBinding.albumViewPager.adapter = MediaPagerAdapter(adapterTimelineAlbumBinding.root.context!!, albumList, true)

                // The previous album's listener is dropped, so a recycled holder follows only this
                // album.
                adapterTimelineAlbumBinding.albumViewPager.clearOnPageChangeListeners()
                adapterTimelineAlbumBinding.albumViewPager.addOnPageChangeListener(AlbumPageChangeListener(adapterTimelineAlbumBinding.albumViewPager, albumSize, albumList, this))
            }
        }

        /**
         * Keeps the counter and downloadOrder in step with the pager, and stops a playing album
         * video when a swipe starts.
         */
        private class AlbumPageChangeListener(
            private val pager: ViewPager,
            private val count: Int,
            private val list: List<UserFeedEdge>,
            private val holder: AlbumViewHolder
        ) : ViewPager.SimpleOnPageChangeListener() {

            /**
             * Acts only at the start of a drag. If the current page's child is a video and
             * downloadOrder marks a non-image (that is, a video page was last selected), the
             * VideoView in the focused page is rewound, paused and its play button shown again.
             */
            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager.SCROLL_STATE_DRAGGING) {
                    if (pager.adapter is MediaPagerAdapter) {
                        val pagerAdapter = pager.adapter as MediaPagerAdapter
                        val items = pagerAdapter.mediaList
                        // Reads the type from the pager adapter's own list at currentItem, which
                        // is the page being dragged away from.
                        if (items[pager.currentItem].isVideo
                        ) {
                            val foc = pager.focusedChild
                            // Stop a playing album video once the user starts swiping
                            if (!holder.downloadOrder.isImage) {
                                // The safe calls mean nothing happens when no child has focus or
                                // the page has no such views.
                                foc?.findViewById<VideoView>(R.id.display_item_video)?.seekTo(1)
                                foc?.findViewById<VideoView>(R.id.display_item_video)?.pause()
                                foc?.findViewById<ImageView>(R.id.display_item_play_button)?.visibility = View.VISIBLE
                            }
                        }
                    }
                }
                super.onPageScrollStateChanged(state)
            }

            /**
             * For example, selecting position 1 of a 5-item album shows "2/5" and points
             * downloadOrder at child 1.
             */
            override fun onPageSelected(position: Int) {
                // count is the album size captured at bind time, so the total matches the list
                // this listener was built with.
                val countText = "${(position + 1)}/$count"

                holder.adapterTimelineAlbumBinding.albumIdCount.text = countText

                // The counter updates for every page, but downloadOrder moves only when the
                // position is within the list.
                if (position >= list.size) {
                    return
                }

                // downloadOrder is updated in place, so the share and repost lambdas pick up the
                // new page without being rewired.
                holder.downloadOrder.isImage = !list[position].isVideo
                holder.downloadOrder.url = list[position].mediaUrl()
            }
        }

        private class AlbumUserClickListener(
            private val callback: UserFavoriteCallback?,
            private val edge: UserFeedEdge
        ) :
            View.OnClickListener {
            override fun onClick(v: View) {
                // Go to the user's profile
                callback?.directProfile(edge.user)
            }
        }

        /**
         * Sends the downloadOrder of every child in album order. A null childrenMedia makes the
         * click do nothing.
         */
        private class AlbumDownloadClickListener(
            private val edge: UserFeedEdge,
            private val callback: UserFavoriteCallback?
        ) :
            View.OnClickListener {
            override fun onClick(v: View) {
                val childrenMedia = edge.childrenMedia

                if (childrenMedia != null) {
                    // Each child UserFeedEdge provides its own downloadOrder, independent of the
                    // holder's single selection.
                    callback?.onDownloadItems(childrenMedia.map { it.downloadOrder })
                }
            }
        }
    }

}
