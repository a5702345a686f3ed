/*
 * Binds the highlights display screen. It holds a TemplateView, image and video views, a title, a
 * separate root container and two nested bindings: one for the included item controls and one for
 * a progress view. inflate builds fragment_display_highlights and passes its root to bind. bind
 * checks eight ids in order, wraps two of them in their own bindings, and throws a
 * NullPointerException naming the first absent view.
 */
package app.ads.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.elvalia.storydownloader.R;
import com.elvalia.storydownloader.nativeTemplates.TemplateView;

public final class HighlightsDisplayBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TemplateView adview;

  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final DisplayItemsBinding defaultDisplayItems;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final StoriesProgressBinding progress;

  /**
   * Distinct from rootView: it is whichever view carries the id root, found by searching from
   * rootView. If the outermost view itself carries that id, both fields hold the same object.
   */
  @NonNull
  public final ConstraintLayout root;

  @NonNull
  public final TextView titleView;

  @NonNull
  public final VideoView videoView;

  public HighlightsDisplayBinding(@NonNull ConstraintLayout rootView, @NonNull TemplateView adview,
      @NonNull ConstraintLayout constraint, @NonNull DisplayItemsBinding defaultDisplayItems,
      @NonNull ImageView imageView, @NonNull StoriesProgressBinding progress,
      @NonNull ConstraintLayout root, @NonNull TextView titleView, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.adview = adview;
    this.constraint = constraint;
    this.defaultDisplayItems = defaultDisplayItems;
    this.imageView = imageView;
    this.progress = progress;
    this.root = root;
    this.titleView = titleView;
    this.videoView = videoView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HighlightsDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HighlightsDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With false, the inflater returns the inflated root rather than parent, so bind receives the
    // right view; parent only lends layout params. addView then attaches it, which needs a
    // non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_display_highlights, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HighlightsDisplayBinding bind(@NonNull View rootView) {
    // Each view's name is recorded before its lookup so a missing one is reported by name.
    String missingId;
    missingId: {
      missingId = "adview";
      TemplateView adview = rootView.findViewById(R.id.adview);
      if (adview == null) {
        break missingId;
      }

      missingId = "constraint";
      ConstraintLayout constraint = rootView.findViewById(R.id.constraint);
      if (constraint == null) {
        break missingId;
      }

      missingId = "defaultDisplayItems";
      View defaultDisplayItems = rootView.findViewById(R.id.default_display_items);
      if (defaultDisplayItems == null) {
        break missingId;
      }
      // The item controls are bound before imageView, so a missing child inside them throws with
      // that child's name, and the remaining five lookups never run.
      DisplayItemsBinding binding_defaultDisplayItems = DisplayItemsBinding.bind(defaultDisplayItems);

      missingId = "imageView";
      ImageView imageView = rootView.findViewById(R.id.image_view);
      if (imageView == null) {
        break missingId;
      }

      missingId = "progress";
      View progress = rootView.findViewById(R.id.progress);
      if (progress == null) {
        break missingId;
      }
      // The progress view is handed to StoriesProgressBinding.bind before root, titleView and
      // videoView are looked up.
      StoriesProgressBinding binding_progress = StoriesProgressBinding.bind(progress);

      missingId = "root";
      ConstraintLayout root = rootView.findViewById(R.id.root);
      if (root == null) {
        break missingId;
      }

      missingId = "titleView";
      // findViewById returns the first match in a depth-first search. The included item block also
      // has a view with id titleView, since its binding already succeeded. Which of the two is
      // found here depends on the order of views in the layout.
      TextView titleView = rootView.findViewById(R.id.titleView);
      if (titleView == null) {
        break missingId;
      }

      missingId = "videoView";
      VideoView videoView = rootView.findViewById(R.id.video_view);
      if (videoView == null) {
        break missingId;
      }

      return new HighlightsDisplayBinding((ConstraintLayout) rootView, adview, constraint,
          binding_defaultDisplayItems, imageView, binding_progress, root, titleView, videoView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
