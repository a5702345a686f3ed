/*
 * Forwards a tap on a search row to the user callback along with the row's user; with no callback
 * the tap does nothing.
 */
package app.adapters;

import android.view.View;

import app.callback.InstagramUserCallback;

import com.elvalia.storydownloader.retrofit.model.InstagramUser;

public final class FavRowClickListener implements android.view.View.OnClickListener {

    @Override
    public final void onClick(View it) {
        if (this.listener != null) {
            this.listener.onUserSelected(this.user);
        }

    }

    public FavRowClickListener(InstagramUserCallback listener,
                               InstagramUser user) {
        this.listener = listener;
        this.user = user;
    }

    /**
     * May be null, because the adapter that creates this listener accepts a null callback.
     */
    public final InstagramUserCallback listener;
    public final InstagramUser user;
}
