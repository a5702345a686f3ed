/*
 * Shows the current user's favorites in a vertical list. The view model's current-user LiveData is
 * observed through FavoriteObserver, which then follows that user's favorites and switches between
 * the list and the empty layout. The host activity becomes the adapter's item-action listener in
 * onAttach. All observation is bound to the view lifecycle owner, so it ends when the view is
 * destroyed.
 */
package com.elvalia.storydownloader.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalia.storydownloader.R;
import com.elvalia.storydownloader.db.User;
import com.elvalia.storydownloader.db.UserViewModel;

import app.adapters.FavoritesAdapter;
import app.callback.ItemActionCallback;

import java.util.HashMap;

/**
 * Lists the favorites of the current user, or an empty-state message when there are none.
 */

public final class FavoriteFragment extends BaseFragment {
    /**
     * Fetched in onCreateView; FavoriteObserver reads it through getViewModel.
     */
    public UserViewModel viewModel;
    /**
     * Stays null if the host does not implement ItemActionCallback, and the adapter then receives
     * null.
     */
    public ItemActionCallback listener;
    public HashMap viewCache;

    /**
     * Static accessor through which FavoriteObserver reaches the view model.
     */
    public static final UserViewModel getViewModel(FavoriteFragment fragment) {
        return fragment.viewModel;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host is taken as the listener only when it implements the callback; otherwise the
        // field keeps its previous value.
        if (context instanceof ItemActionCallback) {
            this.listener = (ItemActionCallback) context;
        }
    }

    @NonNull
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_favorite, container, false);
        // Scoped to this fragment, so the same instance comes back each time the view is recreated
        // while the fragment lives.
        this.viewModel = new ViewModelProvider(this).get(UserViewModel.class);

        LinearLayout emptyLayout = view.findViewById(R.id.empty_fragment_parent);
        RecyclerView recycler = view.findViewById(R.id.fav_recycler);

        // The layout manager is set even when the context check below fails, but in that case the
        // list gets no adapter and no data.
        recycler.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));

        if (getContext() != null) {
            TextView empty_fragment_text = emptyLayout.findViewById(R.id.empty_fragment_text);
            if (empty_fragment_text != null) {
                // The empty-state text is set before any data arrives, so it is ready whenever the
                // empty layout is shown.
                empty_fragment_text.setText(requireContext().getResources().getString(R.string.no_favorite));
            }

            FavoritesAdapter adapter = new FavoritesAdapter(this.listener);
            recycler.setAdapter(adapter);

            if (viewModel != null) {
                LiveData<User> currentUser = viewModel.getCurrentUser();
                if (currentUser != null) {
                    // Observing with the view lifecycle owner removes the observer when the view
                    // is destroyed, so recreating the view does not pile up observers.
                    currentUser.observe(getViewLifecycleOwner(), new FavoriteObserver(adapter, this, emptyLayout, recycler));
                }
            }
        }
        return view;
    }

    /**
     * Empties the cache if one exists and does nothing when the map is null.
     */
    public void clearViewCache() {
        HashMap viewCache = this.viewCache;
        if (viewCache != null) {
            viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The cache is cleared after the parent's teardown.
        this.clearViewCache();
    }
}
