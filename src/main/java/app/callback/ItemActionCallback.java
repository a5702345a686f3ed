package app.callback;

import app.favorites.data.FavUser;

/**
 * Notified when a favorite user is added or removed.
 */
public interface ItemActionCallback {
    void onItemAdded(final FavUser user);

    void onItemRemoved(final FavUser user);
}
