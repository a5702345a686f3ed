/*
 * Binds one adapter_timeline_image_item row: a single image with the poster's picture and name, a
 * caption, a readMore view and four action icons. inflate builds the row tree without attaching it
 * and passes it to bind. bind looks up the ten views in a fixed order and throws on the first that
 * is absent. The layout uses many of the same ids as the album and video items, so the same field
 * names appear across those bindings.
 */
package app.ads.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.textview.MaterialTextView;
import com.elvalia.storydownloader.R;
import com.elvalia.storydownloader.custom_view.CircleImageView;

public final class TimelineImageItemBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView caption;

  @NonNull
  public final ImageView download;

  @NonNull
  public final ImageView fav;

  @NonNull
  public final ImageView image;

  @NonNull
  public final CircleImageView profilePic;

  @NonNull
  public final AppCompatTextView readMore;

  @NonNull
  public final ImageView repost;

  @NonNull
  public final ImageView share;

  @NonNull
  public final LinearLayout userLayout;

  /**
   * Typed as MaterialTextView here, while the album and video bindings type the same username id
   * as TextView. The view in this layout must be a MaterialTextView for the lookup's cast to
   * succeed.
   */
  @NonNull
  public final MaterialTextView username;

  /**
   * Plain field assignment with no checks; callers going through bind get only non-null views.
   */
  public TimelineImageItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView caption, @NonNull ImageView download, @NonNull ImageView fav,
      @NonNull ImageView image, @NonNull CircleImageView profilePic,
      @NonNull AppCompatTextView readMore, @NonNull ImageView repost, @NonNull ImageView share,
      @NonNull LinearLayout userLayout, @NonNull MaterialTextView username) {
    this.rootView = rootView;
    this.caption = caption;
    this.download = download;
    this.fav = fav;
    this.image = image;
    this.profilePic = profilePic;
    this.readMore = readMore;
    this.repost = repost;
    this.share = share;
    this.userLayout = userLayout;
    this.username = username;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimelineImageItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Returns the layout's own root; with attachToParent true, parent must be non-null for
    // addView.
    View root = inflater.inflate(R.layout.adapter_timeline_image_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimelineImageItemBinding bind(@NonNull View rootView) {
    // Names the lookup in progress so the throw after the block can report it.
    String missingId;
    missingId: {
      missingId = "caption";
      AppCompatTextView caption = rootView.findViewById(R.id.caption);
      if (caption == null) {
        break missingId;
      }

      missingId = "download";
      ImageView download = rootView.findViewById(R.id.download);
      if (download == null) {
        break missingId;
      }

      missingId = "fav";
      ImageView fav = rootView.findViewById(R.id.fav);
      if (fav == null) {
        break missingId;
      }

      missingId = "image";
      ImageView image = rootView.findViewById(R.id.image);
      if (image == null) {
        break missingId;
      }

      missingId = "profilePic";
      CircleImageView profilePic = rootView.findViewById(R.id.profile_pic);
      if (profilePic == null) {
        break missingId;
      }

      missingId = "readMore";
      AppCompatTextView readMore = rootView.findViewById(R.id.read_more);
      if (readMore == null) {
        break missingId;
      }

      missingId = "repost";
      ImageView repost = rootView.findViewById(R.id.repost);
      if (repost == null) {
        break missingId;
      }

      missingId = "share";
      ImageView share = rootView.findViewById(R.id.share);
      if (share == null) {
        break missingId;
      }

      missingId = "userLayout";
      LinearLayout userLayout = rootView.findViewById(R.id.user_layout);
      if (userLayout == null) {
        break missingId;
      }

      missingId = "username";
      MaterialTextView username = rootView.findViewById(R.id.username);
      if (username == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed; a root that is not a ConstraintLayout fails
      // this cast.
      return new TimelineImageItemBinding((ConstraintLayout) rootView, caption, download, fav,
          image, profilePic, readMore, repost, share, userLayout, username);
    }
    // Only the first missing name is reported. If both caption and image are absent, the message
    // names caption, because caption is looked up first.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
