/*
 * Binds the adapter_user_item layout, a LinearLayout root holding a profile picture and a username
 * text. inflate creates the tree and passes it to bind, which checks both ids before returning the
 * object.
 */
package app.ads.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvalia.storydownloader.R;
import com.elvalia.storydownloader.custom_view.CircleImageView;

public final class UserItemBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final CircleImageView profilePic;

  @NonNull
  public final TextView username;

  public UserItemBinding(@NonNull LinearLayout rootView, @NonNull CircleImageView profilePic,
      @NonNull TextView username) {
    this.rootView = rootView;
    this.profilePic = profilePic;
    this.username = username;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static UserItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the inflated root unattached; an attachToParent of true needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_user_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static UserItemBinding bind(@NonNull View rootView) {
    String missingId;
    missingId: {
      // The reported names come from the ids, not the fields: a missing profile picture shows as
      // adapterUserProfilePic, not profilePic.
      missingId = "adapterUserProfilePic";
      CircleImageView profilePic = rootView.findViewById(R.id.adapter_user_profile_pic);
      if (profilePic == null) {
        break missingId;
      }

      missingId = "adapterUserUsernameText";
      TextView username = rootView.findViewById(R.id.adapter_user_username_text);
      if (username == null) {
        break missingId;
      }

      // Both views were found; the cast requires the root to be a LinearLayout.
      return new UserItemBinding((LinearLayout) rootView, profilePic, username);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
