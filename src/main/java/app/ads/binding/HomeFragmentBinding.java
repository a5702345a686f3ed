/*
 * Binds the home screen layout, which holds a VideoPlayerRecyclerView feed inside a LinearLayout.
 * inflate builds fragment_home, and bind looks up the feed and the parent container, throwing a
 * NullPointerException naming whichever is absent first.
 */
package app.ads.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvalia.storydownloader.R;
import com.elvalia.storydownloader.custom_view.VideoPlayerRecyclerView;

public final class HomeFragmentBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final VideoPlayerRecyclerView fragmentHomeFeed;

  @NonNull
  public final LinearLayout parent;

  public HomeFragmentBinding(@NonNull LinearLayout rootView,
      @NonNull VideoPlayerRecyclerView fragmentHomeFeed, @NonNull LinearLayout parent) {
    this.rootView = rootView;
    this.fragmentHomeFeed = fragmentHomeFeed;
    this.parent = parent;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout's own LinearLayout root instead of parent. The
    // manual addView below then attaches it, so a null parent with attachToParent true throws
    // there.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeFragmentBinding bind(@NonNull View rootView) {
    // Each view's name is recorded before its lookup so a missing one is reported by name.
    String missingId;
    missingId: {
      missingId = "fragmentHomeFeed";
      VideoPlayerRecyclerView fragmentHomeFeed = rootView.findViewById(R.id.fragment_home_feed);
      if (fragmentHomeFeed == null) {
        break missingId;
      }

      missingId = "parent";
      LinearLayout parent = rootView.findViewById(R.id.parent);
      if (parent == null) {
        break missingId;
      }

      // The cast requires the outermost view to be a LinearLayout. parent comes from a separate
      // lookup and is that same view only if the outer view carries the id parent.
      return new HomeFragmentBinding((LinearLayout) rootView, fragmentHomeFeed, parent);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
