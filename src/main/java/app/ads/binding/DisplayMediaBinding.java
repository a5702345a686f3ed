/*
 * Binds the single media display screen. inflate creates fragment_display_media, and bind collects
 * its container, an image view, a video view and the included item controls wrapped in a
 * DisplayItemsBinding. The first view absent in lookup order aborts binding with a
 * NullPointerException, and the root must be a ConstraintLayout.
 */
package app.ads.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.elvalia.storydownloader.R;

public final class DisplayMediaBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final DisplayItemsBinding defaultDisplayItems;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final VideoView videoView;

  public DisplayMediaBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout constraint, @NonNull DisplayItemsBinding defaultDisplayItems,
      @NonNull ImageView imageView, @NonNull VideoView videoView) {
    this.rootView = rootView;
    this.constraint = constraint;
    this.defaultDisplayItems = defaultDisplayItems;
    this.imageView = imageView;
    this.videoView = videoView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DisplayMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DisplayMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's root itself, not parent, and still
    // applies parent's layout params. Attaching is done separately below, which requires a
    // non-null parent when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_display_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DisplayMediaBinding bind(@NonNull View rootView) {
    // Each view's name is recorded before its lookup so a missing one is reported by name.
    String missingId;
    missingId: {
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
      // The view found under default_display_items goes to DisplayItemsBinding.bind, which checks
      // eleven more views. If one of them is absent, the thrown name comes from that list, and
      // imageView and videoView are never looked up.
      DisplayItemsBinding binding_defaultDisplayItems = DisplayItemsBinding.bind(defaultDisplayItems);

      missingId = "imageView";
      ImageView imageView = rootView.findViewById(R.id.image_view);
      if (imageView == null) {
        break missingId;
      }

      missingId = "videoView";
      VideoView videoView = rootView.findViewById(R.id.video_view);
      if (videoView == null) {
        break missingId;
      }

      // The cast to ConstraintLayout runs after all lookups succeed, so a wrong root type shows up
      // as ClassCastException instead of a missing-view message.
      return new DisplayMediaBinding((ConstraintLayout) rootView, constraint,
          binding_defaultDisplayItems, imageView, videoView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
