/*
 * Reports the four states of loading download items: loaded list, empty, loading and error.
 */
package app.callback;

import app.util.DownloadItem;

import java.util.List;

public interface ItemsCallback {

    void onItemsLoaded(final List<DownloadItem> items);

    void onEmpty();

    void onLoading();

    void onError();
}
