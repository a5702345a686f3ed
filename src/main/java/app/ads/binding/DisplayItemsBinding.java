/*
 * Groups the controls shown over a displayed item into one object: icons for download, favourite,
 * play, repost and share, plus time, user details, profile picture, username and title. The album,
 * media and highlights bindings find the included block by its id and pass it to bind. bind looks
 * up eleven views in order and throws a NullPointerException naming the first absent one, and the
 * passed view must be a ConstraintLayout.
 */
package app.ads.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.elvalia.storydownloader.R;
import com.elvalia.storydownloader.custom_view.CircleImageView;

public final class DisplayItemsBinding {
  @NonNull
  public final ConstraintLayout rootView;

  /**
   * When bind is given the view found by id default_display_items, as the album, media and
   * highlights bindings do, findViewById matches the passed view itself before any child. This
   * field and rootView then point to the same object.
   */
  @NonNull
  public final ConstraintLayout defaultDisplayItems;

  @NonNull
  public final ImageView displayDownload;

  @NonNull
  public final ImageView displayFav;

  @NonNull
  public final ImageView displayPlayButton;

  @NonNull
  public final ImageView displayRepost;

  @NonNull
  public final ImageView displayShare;

  @NonNull
  public final TextView displayTime;

  @NonNull
  public final LinearLayout displayUserDetails;

  @NonNull
  public final CircleImageView displayUserProfilePic;

  @NonNull
  public final TextView displayUsername;

  @NonNull
  public final TextView titleView;

  public DisplayItemsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout defaultDisplayItems, @NonNull ImageView displayDownload,
      @NonNull ImageView displayFav, @NonNull ImageView displayPlayButton,
      @NonNull ImageView displayRepost, @NonNull ImageView displayShare,
      @NonNull TextView displayTime, @NonNull LinearLayout displayUserDetails,
      @NonNull CircleImageView displayUserProfilePic, @NonNull TextView displayUsername,
      @NonNull TextView titleView) {
    this.rootView = rootView;
    this.defaultDisplayItems = defaultDisplayItems;
    this.displayDownload = displayDownload;
    this.displayFav = displayFav;
    this.displayPlayButton = displayPlayButton;
    this.displayRepost = displayRepost;
    this.displayShare = displayShare;
    this.displayTime = displayTime;
    this.displayUserDetails = displayUserDetails;
    this.displayUserProfilePic = displayUserProfilePic;
    this.displayUsername = displayUsername;
    this.titleView = titleView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DisplayItemsBinding bind(@NonNull View rootView) {
    // Each view's name is recorded before its lookup so a missing one is reported by name.
    String missingId;
    // Lookups run in the order below, and the first failure skips all later ones. Supplying one
    // absent view can therefore expose the next absent view on the following run.
    missingId: {
      missingId = "defaultDisplayItems";
      // When called from another binding's bind, any failure here propagates out of that caller
      // with a name from this list, not the caller's own field name.
      ConstraintLayout defaultDisplayItems = rootView.findViewById(R.id.default_display_items);
      if (defaultDisplayItems == null) {
        break missingId;
      }

      missingId = "displayDownload";
      ImageView displayDownload = rootView.findViewById(R.id.display_download);
      if (displayDownload == null) {
        break missingId;
      }

      missingId = "displayFav";
      ImageView displayFav = rootView.findViewById(R.id.display_fav);
      if (displayFav == null) {
        break missingId;
      }

      missingId = "displayPlayButton";
      ImageView displayPlayButton = rootView.findViewById(R.id.display_play_button);
      if (displayPlayButton == null) {
        break missingId;
      }

      missingId = "displayRepost";
      ImageView displayRepost = rootView.findViewById(R.id.display_repost);
      if (displayRepost == null) {
        break missingId;
      }

      missingId = "displayShare";
      ImageView displayShare = rootView.findViewById(R.id.display_share);
      if (displayShare == null) {
        break missingId;
      }

      missingId = "displayTime";
      TextView displayTime = rootView.findViewById(R.id.display_time);
      if (displayTime == null) {
        break missingId;
      }

      missingId = "displayUserDetails";
      LinearLayout displayUserDetails = rootView.findViewById(R.id.display_user_details);
      if (displayUserDetails == null) {
        break missingId;
      }

      missingId = "displayUserProfilePic";
      // The generic findViewById result is cast to CircleImageView on assignment, so the view with
      // this id must be that class or a subclass, or a ClassCastException is thrown here.
      CircleImageView displayUserProfilePic = rootView.findViewById(R.id.display_user_profile_pic);
      if (displayUserProfilePic == null) {
        break missingId;
      }

      missingId = "displayUsername";
      TextView displayUsername = rootView.findViewById(R.id.display_username);
      if (displayUsername == null) {
        break missingId;
      }

      missingId = "titleView";
      TextView titleView = rootView.findViewById(R.id.titleView);
      if (titleView == null) {
        break missingId;
      }

      // The passed view is cast to ConstraintLayout only after all eleven lookups pass.
      return new DisplayItemsBinding((ConstraintLayout) rootView, defaultDisplayItems,
          displayDownload, displayFav, displayPlayButton, displayRepost, displayShare, displayTime,
          displayUserDetails, displayUserProfilePic, displayUsername, titleView);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
