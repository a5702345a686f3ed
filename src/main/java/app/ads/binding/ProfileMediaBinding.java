/*
 * Binds the profile media list screen. inflate builds fragment_profile_media, and bind finds a
 * container, a loading icon, a no-media label and a RecyclerView, throwing a NullPointerException
 * naming the first absent one. The outermost view and the container field are both
 * RelativeLayouts, and the root is cast without a prior check.
 */
package app.ads.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalia.storydownloader.R;

public final class ProfileMediaBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * Held as a RelativeLayout, so the view with id constraint in this layout must be a
   * RelativeLayout or subclass, or the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final RelativeLayout constraint;

  @NonNull
  public final ImageView loadingIcon;

  @NonNull
  public final TextView profileMediaNoMedia;

  @NonNull
  public final RecyclerView profileMediaRecyclerview;

  public ProfileMediaBinding(@NonNull RelativeLayout rootView, @NonNull RelativeLayout constraint,
      @NonNull ImageView loadingIcon, @NonNull TextView profileMediaNoMedia,
      @NonNull RecyclerView profileMediaRecyclerview) {
    this.rootView = rootView;
    this.constraint = constraint;
    this.loadingIcon = loadingIcon;
    this.profileMediaNoMedia = profileMediaNoMedia;
    this.profileMediaRecyclerview = profileMediaRecyclerview;
  }

  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating without attaching returns the layout's own root, which bind casts, while parent
    // still shapes its layout params. The addView below attaches it and needs a non-null parent
    // when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_profile_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileMediaBinding bind(@NonNull View rootView) {
    // Each view's name is recorded before its lookup so a missing one is reported by name.
    String missingId;
    // Lookups follow the order below, and a break from any of them jumps to the throw. A later
    // absent view is therefore only reported once every earlier one is present.
    missingId: {
      missingId = "constraint";
      RelativeLayout constraint = rootView.findViewById(R.id.constraint);
      if (constraint == null) {
        break missingId;
      }

      missingId = "loadingIcon";
      ImageView loadingIcon = rootView.findViewById(R.id.loading_icon);
      if (loadingIcon == null) {
        break missingId;
      }

      missingId = "profileMediaNoMedia";
      TextView profileMediaNoMedia = rootView.findViewById(R.id.profile_media_no_media);
      if (profileMediaNoMedia == null) {
        break missingId;
      }

      missingId = "profileMediaRecyclerview";
      RecyclerView profileMediaRecyclerview = rootView.findViewById(R.id.profile_media_recyclerview);
      if (profileMediaRecyclerview == null) {
        break missingId;
      }

      // The cast happens last, so a root that is not a RelativeLayout fails with
      // ClassCastException only after all four views are found.
      return new ProfileMediaBinding((RelativeLayout) rootView, constraint, loadingIcon,
          profileMediaNoMedia, profileMediaRecyclerview);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
