/*
 * Holds typed references to the views of the activity_nav layout, so callers reach them through
 * fields instead of repeated lookups. Callers either inflate the layout with one of the two
 * inflate methods, both of which end in bind, or pass an already inflated tree straight to bind.
 * bind looks up each required view by id in a fixed order and stops at the first one missing,
 * throwing with that view's name. Only when every view is found does it build the binding. The
 * toolbar part is wrapped in its own binding object, so its views are reached through
 * toolbarLayout.
 */
package app.ads.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.elvalia.storydownloader.R;

public final class ActivityNavigationBinding {
  /**
   * The layout's top view, returned by getRoot. bind casts the view it is given to this type, so
   * the root must be a SwipeRefreshLayout.
   */
  @NonNull
  public final SwipeRefreshLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigationView;

  @NonNull
  public final ProgressBar activityNavigationDownloadProgress;

  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final ConstraintLayout activityNavigationHostConstraint;

  @NonNull
  public final NavigationView activityNavigationNavigationView;

  /**
   * Found by id under the root. findViewById also tests the view it is called on, so this can be
   * the same object as rootView when the root carries that id.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshLayout;

  @NonNull
  public final View admobNativeExitScreen;

  @NonNull
  public final View darkScreen;

  @NonNull
  public final FrameLayout fragmentContainer;

  /**
   * Child binding built from the toolbar_layout view, so the toolbar's own views are reached
   * through it rather than through this class.
   */
  @NonNull
  public final CoordinatorToolbarBinding toolbarLayout;

  /**
   * Stores the given views as they are and does no checks, so bind is the path that guarantees
   * each argument was found. Parameter names follow the layout ids while several fields use
   * shorter names; for example, activityNavigationDrawerLayout goes to drawerLayout.
   */
  public ActivityNavigationBinding(@NonNull SwipeRefreshLayout rootView,
      @NonNull BottomNavigationView activityBottomNavigationView,
      @NonNull ProgressBar activityNavigationDownloadProgress,
      @NonNull DrawerLayout activityNavigationDrawerLayout,
      @NonNull ConstraintLayout activityNavigationHostConstraint,
      @NonNull NavigationView activityNavigationNavigationView,
      @NonNull SwipeRefreshLayout activityNavigationSwipeRefreshLayout,
      @NonNull View admobNativeExitScreen, @NonNull View darkScreen,
      @NonNull FrameLayout fragmentContainer, @NonNull CoordinatorToolbarBinding toolbarLayout) {
    this.rootView = rootView;
    this.bottomNavigationView = activityBottomNavigationView;
    this.activityNavigationDownloadProgress = activityNavigationDownloadProgress;
    this.drawerLayout = activityNavigationDrawerLayout;
    this.activityNavigationHostConstraint = activityNavigationHostConstraint;
    this.activityNavigationNavigationView = activityNavigationNavigationView;
    this.swipeRefreshLayout = activityNavigationSwipeRefreshLayout;
    this.admobNativeExitScreen = admobNativeExitScreen;
    this.darkScreen = darkScreen;
    this.fragmentContainer = fragmentContainer;
    this.toolbarLayout = toolbarLayout;
  }

  @NonNull
  public SwipeRefreshLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNavigationBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and does not attach, so the caller must place getRoot() into a
    // window or parent itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNavigationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so the call returns the layout's own root rather than
    // parent; parent, when non-null, only supplies layout params. Attaching is then done by hand,
    // which requires a non-null parent whenever attachToParent is true.
    View root = inflater.inflate(R.layout.activity_nav, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNavigationBinding bind(@NonNull View rootView) {
    // Holds the name of the view being looked up. When a lookup returns null, the break leaves the
    // labeled block with this name still set, skipping the return and reaching the throw.
    String missingId;
    missingId: {
      missingId = "activityBottomNavigationView";
      BottomNavigationView activityBottomNavigationView = rootView.findViewById(R.id.activity_bottom_navigation_view);
      if (activityBottomNavigationView == null) {
        break missingId;
      }

      missingId = "activityNavigationDownloadProgress";
      ProgressBar activityNavigationDownloadProgress = rootView.findViewById(R.id.activity_navigation_download_progress);
      if (activityNavigationDownloadProgress == null) {
        break missingId;
      }

      missingId = "activityNavigationDrawerLayout";
      DrawerLayout activityNavigationDrawerLayout = rootView.findViewById(R.id.activity_navigation_drawerLayout);
      if (activityNavigationDrawerLayout == null) {
        break missingId;
      }

      missingId = "activityNavigationHostConstraint";
      ConstraintLayout activityNavigationHostConstraint = rootView.findViewById(R.id.activity_navigation_host_constraint);
      if (activityNavigationHostConstraint == null) {
        break missingId;
      }

      missingId = "activityNavigationNavigationView";
      NavigationView activityNavigationNavigationView = rootView.findViewById(R.id.activity_navigation_navigation_view);
      if (activityNavigationNavigationView == null) {
        break missingId;
      }

      missingId = "activityNavigationSwipeRefreshLayout";
      SwipeRefreshLayout activityNavigationSwipeRefreshLayout = rootView.findViewById(R.id.activity_navigation_swipeRefreshLayout);
      if (activityNavigationSwipeRefreshLayout == null) {
        break missingId;
      }

      missingId = "admobNativeExitScreen";
      View admobNativeExitScreen = rootView.findViewById(R.id.admob_native_exit_screen);
      if (admobNativeExitScreen == null) {
        break missingId;
      }

      missingId = "darkScreen";
      View darkScreen = rootView.findViewById(R.id.dark_screen);
      if (darkScreen == null) {
        break missingId;
      }

      missingId = "fragmentContainer";
      FrameLayout fragmentContainer = rootView.findViewById(R.id.fragmentContainer);
      if (fragmentContainer == null) {
        break missingId;
      }

      missingId = "toolbarLayout";
      View toolbarLayout = rootView.findViewById(R.id.toolbar_layout);
      if (toolbarLayout == null) {
        break missingId;
      }
      // Only reached once toolbar_layout was found. Anything CoordinatorToolbarBinding.bind throws
      // passes straight out of this method.
      CoordinatorToolbarBinding binding_toolbarLayout = CoordinatorToolbarBinding.bind(toolbarLayout);

      // The cast requires the layout root itself to be a SwipeRefreshLayout; any other root type
      // fails here with ClassCastException after all lookups succeeded.
      return new ActivityNavigationBinding((SwipeRefreshLayout) rootView,
          activityBottomNavigationView, activityNavigationDownloadProgress,
          activityNavigationDrawerLayout, activityNavigationHostConstraint,
          activityNavigationNavigationView, activityNavigationSwipeRefreshLayout,
          admobNativeExitScreen, darkScreen, fragmentContainer, binding_toolbarLayout);
    }
    // Reports only the first missing view in lookup order: if dark_screen and fragmentContainer
    // are both absent, the message ends in darkScreen. The name is the one set in missingId, which
    // need not match the field name, such as activityBottomNavigationView for
    // bottomNavigationView.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
