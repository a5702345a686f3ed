/*
 * Listener for reel and media grid events: taps pass the position, item and transition image name,
 * and selection emptiness changes.
 */
package app.callback;

import com.elvalia.storydownloader.retrofit.model.MediaItem;
import com.elvalia.storydownloader.retrofit.model.UserFeedEdge;

public interface ReelCallback {
    void onSelectionEmpty();

    void onFeedClick(int position, final UserFeedEdge edge, String transitionImageName);

    void onMediaClick(int position, final MediaItem edge,String transitionImageName, String mediaType);

    void onSelectionNotEmpty();
}
