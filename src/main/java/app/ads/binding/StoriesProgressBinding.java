/*
 * Binds a StoriesProgressView root that must contain a child with id progress; unlike the other
 * bindings here it offers no getRoot accessor.
 */
package app.ads.binding;

import android.view.View;

import com.elvalia.storydownloader.R;

import jp.shts.android.storiesprogressview.StoriesProgressView;

public final class StoriesProgressBinding {
  public final StoriesProgressView rootView;

  public final StoriesProgressView progress;

  public StoriesProgressBinding(StoriesProgressView rootView,
      StoriesProgressView progress) {
    this.rootView = rootView;
    this.progress = progress;
  }

  public static StoriesProgressBinding bind(View rootView) {
    String missingId;
    missingId: {
      missingId = "progress";
      StoriesProgressView progress = rootView.findViewById(R.id.progress);
      if (progress == null) {
        break missingId;
      }

      // The root view and the found child are both StoriesProgressView; the root is cast
      // unchecked, so another root type throws ClassCastException.
      return new StoriesProgressBinding((StoriesProgressView) rootView, progress);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
