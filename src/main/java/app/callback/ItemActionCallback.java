package app.callback;

import app.favorites.data.FavUser;

/**
 * Notified when a favourite row's remove icon or the row itself is tapped.
 */
public interface ItemActionCallback {
    void onRemoveFavorite(final FavUser user);

    void onOpenFavorite(final FavUser user);
}
