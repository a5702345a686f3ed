/*
 * Binds the single media item layout. inflate creates it from display_item, and bind collects an
 * image, a video view, a play button, their parent container and a nested progress binding.
 * Lookups run in a fixed order, and the first absent view ends binding with a NullPointerException
 * naming it, so no partly built binding is ever returned.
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

public final class DisplayItemBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ImageView displayItemImage;

  @NonNull
  public final ConstraintLayout displayItemParent;

  @NonNull
  public final ImageView displayItemPlayButton;

  @NonNull
  public final VideoView displayItemVideo;

  @NonNull
  public final StoriesProgressBinding progress;

  public DisplayItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView displayItemImage,
      @NonNull ConstraintLayout displayItemParent, @NonNull ImageView displayItemPlayButton,
      @NonNull VideoView displayItemVideo, @NonNull StoriesProgressBinding progress) {
    this.rootView = rootView;
    this.displayItemImage = displayItemImage;
    this.displayItemParent = displayItemParent;
    this.displayItemPlayButton = displayItemPlayButton;
    this.displayItemVideo = displayItemVideo;
    this.progress = progress;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DisplayItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DisplayItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view the layout's own root instead of parent, which bind relies on;
    // attachment happens afterwards through addView. That call dereferences parent, so a null
    // parent with attachToParent true fails there.
    View root = inflater.inflate(R.layout.display_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DisplayItemBinding bind(@NonNull View rootView) {
    // Each view's name is recorded before its lookup so a missing one is reported by name.
    String missingId;
    // Each break jumps past the return to the throw, so the constructor is reached only once all
    // five views are found.
    missingId: {
      missingId = "displayItemImage";
      ImageView displayItemImage = rootView.findViewById(R.id.display_item_image);
      if (displayItemImage == null) {
        break missingId;
      }

      missingId = "displayItemParent";
      ConstraintLayout displayItemParent = rootView.findViewById(R.id.display_item_parent);
      if (displayItemParent == null) {
        break missingId;
      }

      missingId = "displayItemPlayButton";
      ImageView displayItemPlayButton = rootView.findViewById(R.id.display_item_play_button);
      if (displayItemPlayButton == null) {
        break missingId;
      }

      missingId = "displayItemVideo";
      VideoView displayItemVideo = rootView.findViewById(R.id.display_item_video);
      if (displayItemVideo == null) {
        break missingId;
      }

      missingId = "progress";
      View progress = rootView.findViewById(R.id.progress);
      if (progress == null) {
        break missingId;
      }
      // StoriesProgressBinding.bind receives the found progress view. It runs last, so every other
      // view of this layout has already been confirmed before it is called.
      StoriesProgressBinding binding_progress = StoriesProgressBinding.bind(progress);

      // The root is cast to ConstraintLayout here, so a layout whose outermost view is another
      // type fails with ClassCastException after all lookups pass.
      return new DisplayItemBinding((ConstraintLayout) rootView, displayItemImage,
          displayItemParent, displayItemPlayButton, displayItemVideo, binding_progress);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
