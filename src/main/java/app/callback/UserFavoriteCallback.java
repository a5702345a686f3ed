package app.callback;

import app.util.DownloadItem;

import com.elvalia.storydownloader.db.User;

import java.util.List;

/**
 * Events for favorite users and their downloads; StoryCallback extends this interface.
 */
public interface UserFavoriteCallback {

    void directProfile(final User user, boolean single);

    void removeFav(final User user);

    void onAddFav(final User user);

    void onDisplayDownload(final DownloadItem item, final Boolean animateDelete);

    void onDisplayDownloads(final List<DownloadItem> downloads);

    void onDisplayItem(final DownloadItem item);

    void onDownloadRemoved(DownloadItem item);

    // Static helpers that fill in default arguments chosen by the bit mask.
    final class Defaults {
        /**
         * Mask 3 calls directProfile(null, false); mask 0 passes both arguments unchanged.
         */
        public static void directProfile(UserFavoriteCallback callback, User user, boolean single, int mask, Object superCall) {
            // Any non-null superCall is refused, so callers must always pass null here.
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: directProfile");
            }
            callback.directProfile((mask & 1) != 0 ? null : user, (mask & 2) != 0 ? false : single);
        }

        public static void removeFav(UserFavoriteCallback callback, User user, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: removeFav");
            }
            callback.removeFav((mask & 1) != 0 ? null : user);
        }

        public static void onAddFav(UserFavoriteCallback callback, User user, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onAddFav");
            }
            callback.onAddFav((mask & 1) != 0 ? null : user);
        }

        /**
         * Only bit 2 is checked, so the item is always passed through. With mask 2, animateDelete
         * becomes null, not false.
         */
        public static void onDisplayDownload(UserFavoriteCallback callback, DownloadItem item, Boolean animateDelete, int mask, Object superCall) {
            if (superCall != null) {
                throw new UnsupportedOperationException("Super calls with default arguments not supported in this target, function: onDisplayDownload");
            }
            callback.onDisplayDownload(item, (mask & 2) != 0 ? null : animateDelete);
        }
    }

}
