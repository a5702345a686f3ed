/*
 * Binds the adapter_timeline_reel_tray layout: a LinearLayout root with a separator view and a
 * nested RecyclerView. inflate creates the tree and hands it to bind, which checks both ids before
 * building the object.
 */
package app.ads.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalia.storydownloader.R;

public final class TimelineReelTrayBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View blackLine;

  @NonNull
  public final RecyclerView timelineTrayRecyclerView;

  public TimelineReelTrayBinding(@NonNull LinearLayout rootView, @NonNull View blackLine,
      @NonNull RecyclerView timelineTrayRecyclerView) {
    this.rootView = rootView;
    this.blackLine = blackLine;
    this.timelineTrayRecyclerView = timelineTrayRecyclerView;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TimelineReelTrayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params; passing true for attachToParent requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.adapter_timeline_reel_tray, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TimelineReelTrayBinding bind(@NonNull View rootView) {
    String missingId;
    missingId: {
      missingId = "blackLine";
      View blackLine = rootView.findViewById(R.id.black_line);
      if (blackLine == null) {
        break missingId;
      }

      missingId = "timelineTrayRecyclerView";
      RecyclerView timelineTrayRecyclerView = rootView.findViewById(R.id.timeline_tray_recycler_view);
      if (timelineTrayRecyclerView == null) {
        break missingId;
      }

      // The root must be a LinearLayout. blackLine is kept as a plain View, so any view type under
      // black_line passes.
      return new TimelineReelTrayBinding((LinearLayout) rootView, blackLine,
          timelineTrayRecyclerView);
    }
    // Names blackLine if that lookup failed first, otherwise timelineTrayRecyclerView.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
