package app.callback;

/**
 * Adds story-viewer events on top of the favorite and download events it inherits.
 */
public interface StoryCallback extends UserFavoriteCallback {
    void onClose();

    void onPageSelected(int position);

    void onRetry();
}
