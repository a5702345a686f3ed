/*
 * Reports a tap on a user row by passing that user's id to the list's click listener.
 */
package app.adapters;

import android.view.View;

import com.elvalia.storydownloader.db.User;

public final class UserRowClickListener implements android.view.View.OnClickListener {

    @Override
    public final void onClick(View it) {
        UserListAdapter.UserClickListener listener = this.listener;
        // The id is read at tap time from the User given at bind; the listener must be non-null.
        String userId = this.user.getUserId();
        listener.onUserClick(userId);
    }

    public UserRowClickListener(UserListAdapter.UserClickListener listener,
                                User user) {

        this.listener = listener;
        this.user = user;
    }

    public final UserListAdapter.UserClickListener listener;
    public final User user;
}
