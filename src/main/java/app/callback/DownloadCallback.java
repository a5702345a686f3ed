package app.callback;

import com.elvalia.storydownloader.helper.DownloadValues;

/**
 * Receives progress events for one download; every event except onCancel and onComplete carries
 * the values it reports on.
 */
public interface DownloadCallback {
    void onStart(final DownloadValues values);

    void onProgress(final DownloadValues values);

    void onCancel();

    void onSuccess(final DownloadValues values);

    void onFailure(final DownloadValues values);

    void onComplete();
}
