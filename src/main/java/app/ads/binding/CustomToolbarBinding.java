/*
 * Holds typed references to the toolbar layout's views. bind finds four child views under a given
 * root, throws if any is absent, and casts the root to LinearLayout without checking its type
 * first.
 */
package app.ads.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;

import com.elvalia.storydownloader.R;

public final class CustomToolbarBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final View lineView;

  @NonNull
  public final SearchView searchView;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final Toolbar toolbarWithLogo;

  public CustomToolbarBinding(@NonNull LinearLayout rootView, @NonNull View lineView,
      @NonNull SearchView searchView, @NonNull TextView toolbarTitle,
      @NonNull Toolbar toolbarWithLogo) {
    this.rootView = rootView;
    this.lineView = lineView;
    this.searchView = searchView;
    this.toolbarTitle = toolbarTitle;
    this.toolbarWithLogo = toolbarWithLogo;
  }

  @NonNull
  public static CustomToolbarBinding bind(@NonNull View rootView) {
    // Each view's name is recorded before its lookup so a missing one is reported by name.
    String missingId;
    // The labelled block lets each failed lookup break out to the single throw below. Reaching the
    // return means all four views were found, so the constructor never receives null from here.
    missingId: {
      missingId = "lineView";
      View lineView = rootView.findViewById(R.id.lineView);
      if (lineView == null) {
        break missingId;
      }

      missingId = "searchView";
      SearchView searchView = rootView.findViewById(R.id.search_view);
      if (searchView == null) {
        break missingId;
      }

      missingId = "toolbarTitle";
      TextView toolbarTitle = rootView.findViewById(R.id.toolbar_title);
      if (toolbarTitle == null) {
        break missingId;
      }

      missingId = "toolbarWithLogo";
      Toolbar toolbarWithLogo = rootView.findViewById(R.id.toolbar_with_logo);
      if (toolbarWithLogo == null) {
        break missingId;
      }

      // The cast runs only after all four lookups succeed, so a root that is not a LinearLayout
      // fails with ClassCastException rather than the missing-view message.
      return new CustomToolbarBinding((LinearLayout) rootView, lineView, searchView, toolbarTitle,
          toolbarWithLogo);
    }
    // The message names only the first absent view in lookup order: with both searchView and
    // toolbarTitle absent, it ends in searchView.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
