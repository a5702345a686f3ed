package app.callback;

import com.elvalia.storydownloader.helper.DownloadValues;

/**
 * Download row taps and list changes; every event except onListEmpty and onListNotEmpty carries
 * the values it reports on.
 */
public interface DownloadCallback {
    void onOpenDownload(final DownloadValues values);

    void onDeleteDownload(final DownloadValues values);

    void onListEmpty();

    void onRepostDownload(final DownloadValues values);

    void onShareDownload(final DownloadValues values);

    void onListNotEmpty();
}
