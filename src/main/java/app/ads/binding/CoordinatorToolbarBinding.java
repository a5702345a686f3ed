/*
 * Binds a CoordinatorLayout root and its nested toolbar layout, handing the child's own lookups to
 * CustomToolbarBinding.bind before wrapping both in one immutable holder.
 */
package app.ads.binding;

import android.view.View;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.elvalia.storydownloader.R;

public final class CoordinatorToolbarBinding {
  public final CoordinatorLayout rootView;

  public final CustomToolbarBinding customToolbar;

  public CoordinatorToolbarBinding(CoordinatorLayout rootView,
      CustomToolbarBinding customToolbar) {
    this.rootView = rootView;
    this.customToolbar = customToolbar;
  }

  public CoordinatorLayout getRoot() {
    return rootView;
  }

  public static CoordinatorToolbarBinding bind(View rootView) {
    String missingId;
    // The labelled block sends each failed lookup to the single throw below, and missingId names
    // the absent view; if R.id.custom_toolbar is not found, the message ends in customToolbar.
    missingId: {
      missingId = "customToolbar";
      View customToolbar = rootView.findViewById(R.id.custom_toolbar);
      if (customToolbar == null) {
        break missingId;
      }
      CustomToolbarBinding binding_customToolbar = CustomToolbarBinding.bind(customToolbar);

      // The root is cast without a check, so a root that is not a CoordinatorLayout throws
      // ClassCastException here.
      return new CoordinatorToolbarBinding((CoordinatorLayout) rootView, binding_customToolbar);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
