/*
 * Handles a tap on a search row's favourite button: it records an analytics event, then passes the
 * row position, the user and the favourite state captured at bind time to the toggle listener.
 */
package app.adapters;

import android.view.View;

import app.tracking.AnalyticsTracker;

import com.elvalia.storydownloader.retrofit.model.InstagramUser;

public final class FavButtonClickListener implements android.view.View.OnClickListener {

    @Override
    public final void onClick(View it) {
        // The event is recorded before the toggle on every tap, whether the user is being added or
        // removed.
        AnalyticsTracker.instance.trackSearchProfileAddFavorite();
        this.favListener.onFavoriteToggled(this.position, this.user, this.isFavorite);
    }

    public FavButtonClickListener(FavSearchAdapter.FavoriteToggleListener favListener,
                                  int position,
                                  InstagramUser user,
                                  boolean isFavorite) {
        this.favListener = favListener;
        this.position = position;
        this.user = user;
        this.isFavorite = isFavorite;
    }

    public final FavSearchAdapter.FavoriteToggleListener favListener;
    public final int position;
    public final InstagramUser user;
    public final boolean isFavorite;
}
