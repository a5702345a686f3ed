/*
 * Holds the views of one adapter_timeline_video_item row: a mediaContainer with thumbnail,
 * progressBar and volumeControl, plus the caption, poster and action views the image and album
 * items also carry. inflate creates the tree without attaching it and passes it to bind. bind
 * fetches fourteen views in a fixed order, stops at the first null and throws with that view's
 * name. Otherwise it builds an object whose final fields stay fixed to that tree.
 */
package app.ads.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.elvalia.storydownloader.R;
import com.elvalia.storydownloader.custom_view.CircleImageView;

public final class TimelineVideoItemBinding {
  /**
   * The root passed to bind, cast to ConstraintLayout. It is distinct from the parent field unless
   * the root itself has the parent id.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView caption;

  @NonNull
  public final ImageView download;

  @NonNull
  public final ImageView fav;

  @NonNull
  public final FrameLayout mediaContainer;

  /**
   * Found through the id parent; this field is unrelated to the ViewGroup parent argument of
   * inflate despite sharing the name.
   */
  @NonNull
  public final ConstraintLayout parent;

  @NonNull
  public final CircleImageView profilePic;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final AppCompatTextView readMore;

  @NonNull
  public final ImageView repost;

  @NonNull
  public final ImageView share;

  @NonNull
  public final ImageView thumbnail;

  @NonNull
  public final LinearLayout userLayout;

  @NonNull
  public final TextView username;

  @NonNull
  public final ImageView volumeControl;

  /**
   * Assigns each argument to its field unchecked; bind is the path that ensures none is null.
   */
  public TimelineVideoItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView caption, @NonNull ImageView download, @NonNull ImageView fav,
      @NonNull FrameLayout mediaContainer, @NonNull ConstraintLayout parent,
      @NonNull CircleImageView profilePic, @NonNull ProgressBar progressBar,
      @NonNull AppCompatTextView readMore, @NonNull ImageView repost, @NonNull ImageView share,
      @NonNull ImageView thumbnail, @NonNull LinearLayout userLayout, @NonNull TextView username,
      @NonNull ImageView volumeControl) {
    this.rootView = rootView;
    this.caption = caption;
    this.download = download;
    this.fav = fav;
    this.mediaContainer = mediaContainer;
    this.parent = parent;
    this.profilePic = profilePic;
    this.progressBar = progressBar;
    this.readMore = readMore;
    this.repost = repost;
    this.share = share;
    this.thumbnail = thumbnail;
    this.userLayout = userLayout;
    this.username = username;
    this.volumeControl = volumeControl;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimelineVideoItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Keeps the row detached so the caller decides where it goes; with attachToParent true, parent
    // must not be null.
    View root = inflater.inflate(R.layout.adapter_timeline_video_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimelineVideoItemBinding bind(@NonNull View rootView) {
    // Holds the name of the current lookup, so a break leaves it set to the view that was missing.
    String missingId;
    missingId: {
      missingId = "caption";
      // Each lookup's result is cast to the variable's type, so a view of another class under an
      // id fails with ClassCastException rather than reaching the throw below.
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

      missingId = "mediaContainer";
      FrameLayout mediaContainer = rootView.findViewById(R.id.media_container);
      if (mediaContainer == null) {
        break missingId;
      }

      missingId = "parent";
      ConstraintLayout parent = rootView.findViewById(R.id.parent);
      if (parent == null) {
        break missingId;
      }

      missingId = "profilePic";
      CircleImageView profilePic = rootView.findViewById(R.id.profile_pic);
      if (profilePic == null) {
        break missingId;
      }

      missingId = "progressBar";
      ProgressBar progressBar = rootView.findViewById(R.id.progressBar);
      if (progressBar == null) {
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

      missingId = "thumbnail";
      ImageView thumbnail = rootView.findViewById(R.id.thumbnail);
      if (thumbnail == null) {
        break missingId;
      }

      missingId = "userLayout";
      LinearLayout userLayout = rootView.findViewById(R.id.user_layout);
      if (userLayout == null) {
        break missingId;
      }

      missingId = "username";
      TextView username = rootView.findViewById(R.id.username);
      if (username == null) {
        break missingId;
      }

      missingId = "volumeControl";
      ImageView volumeControl = rootView.findViewById(R.id.volume_control);
      if (volumeControl == null) {
        break missingId;
      }

      // All fourteen lookups succeeded here; the root must be a ConstraintLayout or this cast
      // throws.
      return new TimelineVideoItemBinding((ConstraintLayout) rootView, caption, download, fav,
          mediaContainer, parent, profilePic, progressBar, readMore, repost, share, thumbnail,
          userLayout, username, volumeControl);
    }
    // Example: with media_container absent, caption, download and fav are found, missingId is
    // mediaContainer at the break, and the message ends with that name.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
