/*
 * Listener for user search rows: follow toggles, picks of a user or a past keyword, and clearing
 * actions.
 */
package app.callback;

import com.elvalia.storydownloader.retrofit.model.InstagramUser;

public interface InstagramUserCallback {


    void onUserFollowChanged(InstagramUser user, boolean follow);

    void onUserSelected(InstagramUser user);

    void onSearchKeywordSelected(String query);

    void onClearSearchHistory();

    void onClear();
}
