package shared.studio.story.listeners

import app.callback.StoryCallback
import com.elvalia.storydownloader.db.User

/**
 * Profile screen events: the story-viewer events of StoryCallback, plus a user picked on the
 * screen or in a viewer it opened.
 */
interface ProfileFragmentListener : StoryCallback {

    /**
     * user may be null. When the call comes through directProfile, selected carries the viewer's
     * single flag.
     */
    fun onUserSelected(user: User?, selected: Boolean)

    // A viewer's "open profile" reaches the profile screen as a selected user.
    override fun directProfile(user: User?, single: Boolean) = onUserSelected(user, single)
}
