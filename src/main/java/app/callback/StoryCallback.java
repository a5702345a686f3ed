package app.callback;

/**
 * Adds the media tab's events (the download button and the media count) on top of the
 * favorite and download events it inherits.
 */
public interface StoryCallback extends UserFavoriteCallback {
    void onShowDownloadButton();

    void onMediaCount(int count);

    void onHideDownloadButton();
}
