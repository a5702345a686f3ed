/*
 * Wraps the album display screen. inflate builds the fragment_display_album layout and hands its
 * root to bind. bind finds each required child, wraps the included item controls in a
 * DisplayItemsBinding, and returns everything as final fields. Any absent view stops binding with
 * a NullPointerException, and the root must be a ConstraintLayout.
 */
package app.ads.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewpager.widget.ViewPager;

import com.elvalia.storydownloader.R;

public final class DisplayAlbumBinding {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final ViewPager albumViewPager;

  @NonNull
  public final ConstraintLayout constraint;

  @NonNull
  public final DisplayItemsBinding defaultDisplayItems;

  @NonNull
  public final TextView displayAlbumIdCount;

  public DisplayAlbumBinding(@NonNull ConstraintLayout rootView,
      @NonNull ViewPager albumViewPager, @NonNull ConstraintLayout constraint,
      @NonNull DisplayItemsBinding defaultDisplayItems, @NonNull TextView displayAlbumIdCount) {
    this.rootView = rootView;
    this.albumViewPager = albumViewPager;
    this.constraint = constraint;
    this.defaultDisplayItems = defaultDisplayItems;
    this.displayAlbumIdCount = displayAlbumIdCount;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DisplayAlbumBinding inflate(@NonNull LayoutInflater inflater) {
    // With no container, the root gets no layout params from a parent and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DisplayAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false makes the inflater return the layout's own root rather than the parent, which
    // is the view bind must receive; parent still supplies layout params. Attaching is done by
    // hand below, so parent must be non-null whenever attachToParent is true, or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_display_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DisplayAlbumBinding bind(@NonNull View rootView) {
    // Each view's name is recorded before its lookup so a missing one is reported by name.
    String missingId;
    missingId: {
      missingId = "albumViewPager";
      ViewPager albumViewPager = rootView.findViewById(R.id.album_viewPager);
      if (albumViewPager == null) {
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
      // The nested bind runs mid-sequence. If a child inside the included block is absent, the
      // exception names that child, not defaultDisplayItems, and displayAlbumIdCount is never
      // looked up.
      DisplayItemsBinding binding_defaultDisplayItems = DisplayItemsBinding.bind(defaultDisplayItems);

      missingId = "displayAlbumIdCount";
      TextView displayAlbumIdCount = rootView.findViewById(R.id.display_album_id_count);
      if (displayAlbumIdCount == null) {
        break missingId;
      }

      return new DisplayAlbumBinding((ConstraintLayout) rootView, albumViewPager, constraint,
          binding_defaultDisplayItems, displayAlbumIdCount);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
