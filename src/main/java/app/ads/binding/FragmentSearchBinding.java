/*
 * Binds the search screen's layout: a ConstraintLayout root holding an inner ConstraintLayout and
 * two RecyclerViews. inflate creates the view tree and passes it to bind, which resolves each
 * child by id in a fixed order and fails on the first one missing. All fields are final and set
 * once, so a binding always reflects the tree it was built from.
 */
package app.ads.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalia.storydownloader.R;

public final class FragmentSearchBinding {
  public final ConstraintLayout rootView;

  public final ConstraintLayout parent;

  public final RecyclerView searchKeywordsRecycler;

  public final RecyclerView searchResultRecycler;

  public FragmentSearchBinding(ConstraintLayout rootView, ConstraintLayout parent,
      RecyclerView searchKeywordsRecycler, RecyclerView searchResultRecycler) {
    this.rootView = rootView;
    this.parent = parent;
    this.searchKeywordsRecycler = searchKeywordsRecycler;
    this.searchResultRecycler = searchResultRecycler;
  }

  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static FragmentSearchBinding inflate(LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  public static FragmentSearchBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the inflated root itself, which bind needs; passing true
    // would return the parent instead, so attaching is done by hand on the next lines.
    View root = inflater.inflate(R.layout.fragment_search, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static FragmentSearchBinding bind(View rootView) {
    String missingId;
    // Lookups run in order parent, searchKeywordsRecycler, searchResultRecycler; if only
    // search_result_recycler is missing, missingId has been overwritten twice and the exception
    // names searchResultRecycler.
    missingId: {
      missingId = "parent";
      ConstraintLayout parent = rootView.findViewById(R.id.parent);
      if (parent == null) {
        break missingId;
      }

      missingId = "searchKeywordsRecycler";
      RecyclerView searchKeywordsRecycler = rootView.findViewById(R.id.search_keywords_recycler);
      if (searchKeywordsRecycler == null) {
        break missingId;
      }

      missingId = "searchResultRecycler";
      RecyclerView searchResultRecycler = rootView.findViewById(R.id.search_result_recycler);
      if (searchResultRecycler == null) {
        break missingId;
      }

      return new FragmentSearchBinding((ConstraintLayout) rootView, parent, searchKeywordsRecycler,
          searchResultRecycler);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
