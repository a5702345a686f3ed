/*
 * Holds the views of one adapter_timeline_album item: a ViewPager with a count label, the poster's
 * picture and name, the caption with its readMore view, and the download, fav, repost and share
 * icons. inflate creates the tree without attaching it, then bind finds each view by id in a fixed
 * order. bind either returns a filled object or throws naming the first missing view. All fields
 * are final and set once, so a binding describes one inflated tree for its whole life.
 */
package app.ads.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.elvalia.storydownloader.R;
import com.elvalia.storydownloader.custom_view.CircleImageView;

public final class TimelineAlbumBinding {
  /**
   * Top view of the item, which bind casts to ConstraintLayout. It is separate from the constraint
   * field, which comes from its own id lookup.
   */
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final TextView albumIdCount;

  @NonNull
  public final ViewPager albumViewPager;

  @NonNull
  public final AppCompatTextView caption;

  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final ImageView download;

  @NonNull
  public final ImageView fav;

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

  @NonNull
  public final TextView username;

  /**
   * Stores each argument in its matching field without checks; only bind ensures none is null.
   */
  public TimelineAlbumBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView albumIdCount, @NonNull ViewPager albumViewPager,
      @NonNull AppCompatTextView caption, @NonNull ConstraintLayout constraint,
      @NonNull ImageView download, @NonNull ImageView fav, @NonNull CircleImageView profilePic,
      @NonNull AppCompatTextView readMore, @NonNull ImageView repost, @NonNull ImageView share,
      @NonNull LinearLayout userLayout, @NonNull TextView username) {
    this.rootView = rootView;
    this.albumIdCount = albumIdCount;
    this.albumViewPager = albumViewPager;
    this.caption = caption;
    this.constraint = constraint;
    this.download = download;
    this.fav = fav;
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
  public static TimelineAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent, when given, supplies layout params only. Attaching is done afterwards by hand and
    // then needs parent to be non-null.
    View root = inflater.inflate(R.layout.adapter_timeline_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimelineAlbumBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the name of the view that came back
    // null.
    String missingId;
    missingId: {
      missingId = "albumIdCount";
      TextView albumIdCount = rootView.findViewById(R.id.album_id_count);
      if (albumIdCount == null) {
        break missingId;
      }

      missingId = "albumViewPager";
      ViewPager albumViewPager = rootView.findViewById(R.id.album_viewPager);
      if (albumViewPager == null) {
        break missingId;
      }

      missingId = "caption";
      AppCompatTextView caption = rootView.findViewById(R.id.caption);
      if (caption == null) {
        break missingId;
      }

      missingId = "constraint";
      ConstraintLayout constraint = rootView.findViewById(R.id.constraint);
      if (constraint == null) {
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

      missingId = "profilePic";
      // findViewById's generic result is cast to the variable's type, so a different widget under
      // this id fails with ClassCastException instead of reaching the null check.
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
      TextView username = rootView.findViewById(R.id.username);
      if (username == null) {
        break missingId;
      }

      // All twelve lookups succeeded at this point; the root view itself must be a
      // ConstraintLayout or this cast throws.
      return new TimelineAlbumBinding((ConstraintLayout) rootView, albumIdCount, albumViewPager,
          caption, constraint, download, fav, profilePic, readMore, repost, share, userLayout,
          username);
    }
    // Example: if read_more is absent, the lookups up to profile_pic succeed, the break leaves
    // missingId as readMore, and the message reads Missing required view with ID: readMore.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
