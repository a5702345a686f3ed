/*
 * Feeds a RecyclerView of story trays, drawing each as a round picture with a caption: either a
 * user's name and avatar or, when showHighlights is set, a highlight title and cover. Trays arrive
 * through setTrays, and updateSeenMedia later merges stored seen timestamps into them and reorders
 * the list so unseen trays come first. A tray counts as seen when its seen value reaches
 * latestReelMedia, which picks the border color. Clicks go to the optional StoryClickListener and
 * are recorded by position in viewedPositions, which drives a progress circle in highlight mode.
 */
package app.adapters

import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.favorites.data.LatestMedia
import com.elvalia.storydownloader.R
import com.elvalia.storydownloader.custom_view.CircleImageView
import com.elvalia.storydownloader.retrofit.model.InstagramUser
import com.elvalia.storydownloader.retrofit.model.Tray
import com.squareup.picasso.Picasso
import kotlin.math.max

class StoryAdapter(
    val clickListener : StoryClickListener?,
    val showHighlights : Boolean) : RecyclerView.Adapter<StoryAdapter.StoryViewHolder>() {

    /**
     * Holds adapter positions, not tray ids, so a mark stays with its slot even if the trays are
     * replaced or reordered.
     */
    val viewedPositions = ArrayList<Int>()

    private var trays = ArrayList<Tray>()

    var seenMedia = ArrayList<LatestMedia>()

    fun updateSeenMedia(seenMedia : List<LatestMedia>?) {

        // Nothing happens when there are no trays yet or no seen records. The cast below requires
        // callers to pass an ArrayList.
        if (!trays.isEmpty() && seenMedia != null && !seenMedia.isEmpty()){
            val tempTrays = trays.toList()
            this.seenMedia = seenMedia as ArrayList<LatestMedia>
            tempTrays.forEach { tray ->
                val seen = this.seenMedia.filter { it.ownerId == tray.user?.userId.toString() }
                // Only the first record for the owner is used, and the larger timestamp wins: a
                // record of 100 over a tray value of 80 sets 100. The copy from toList shares the
                // Tray objects, so this updates the trays in place.
                tray.seen = if (seen.isEmpty()) tray.seen else max(seen[0].latestMedia, tray.seen)
            }
            val newList = tempTrays.sortedWith(SeenComparator())

            trays = ArrayList(newList)
            notifyDataSetChanged()
        }
    }

    class SeenComparator : Comparator<Tray>{
        override fun compare(p0: Tray, p1: Tray): Int {
            // Booleans compare false before true, so unseen trays sort ahead of seen ones;
            // sortedWith is stable, so each group keeps its earlier order.
            return compareValues(p0.seen >= p0.latestReelMedia, p1.seen >= p1.latestReelMedia)
        }
    }

    fun setTrays (trays : List<Tray>?){
        trays?.let {
            // A null list is ignored, and a given list is kept as is, not copied.
            this.trays = it as ArrayList<Tray>
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(container: ViewGroup, position: Int): StoryViewHolder {
        val view = LayoutInflater.from(container.context).inflate(R.layout.adapter_story_item, container, false)
        return StoryViewHolder(
            view
        )
    }

    override fun getItemCount(): Int {
        return trays.size
    }

    override fun onBindViewHolder(viewHolder: StoryViewHolder, position: Int) {

        val tray = trays[position]

        if (showHighlights) {
            // Highlights always get the seen border whatever their seen state; the circle marks
            // positions clicked before.
            viewHolder.progressCircle.visibility = if (viewedPositions.contains(position)) View.VISIBLE else View.GONE
            viewHolder.bind(tray.title, tray.coverMedia?.croppedImage, true)
        } else {
            viewHolder.bind(tray.user?.username, tray.user?.profilePicUrl, tray.seen >= tray.latestReelMedia)
        }

        // position is captured at bind time. The size check skips the callback if trays has since
        // shrunk, while the mark below is still recorded.
        viewHolder.itemView.setOnClickListener {
            // defensively check
            if (position < trays.size) {
                clickListener?.onStoryClicked(tray.id, showHighlights, position, tray.user)
            }
            if (!viewedPositions.contains(position)) {
                viewedPositions.add(position)
                // Rebinding the item lets the progress circle appear in highlight mode.
                notifyItemChanged(position)
            }
        }
    }

    interface StoryClickListener {
        fun onStoryClicked(trayId: String?,  showHighlights: Boolean, position : Int, user : InstagramUser?)
    }

    class StoryViewHolder internal constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {

        val usernameText: TextView

        val profilePic: CircleImageView

        val progressCircle: ImageView

        init {

            usernameText = itemView.findViewById(R.id.story_username_text)!!

            profilePic = itemView.findViewById(R.id.story_profile_pic)!!

            progressCircle = itemView.findViewById(R.id.story_progress_circle)!!
        }

        fun bind(username: String?, profileUrl : String?, seen : Boolean) {
            username?.let { usernameText.text = it }
            if (seen) {
                profilePic.setBorderColor(Color.BLACK)
            } else {
                profilePic.setBorderColor(Color.MAGENTA)
            }
            // A null or empty URL starts no load.
            if (!TextUtils.isEmpty(profileUrl)) {
                val picasso = Picasso.get().load(profileUrl)
                picasso.placeholder(R.drawable.default_profile)
                picasso.into(profilePic)
            }
        }
    }


}
