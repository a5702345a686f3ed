/*
 * Receives current-user updates. For each non-null user it drops the favorites it was observing
 * and starts observing getFavUsers for that user's id. The inner observer either fills the adapter
 * and shows the list, or hides the list and shows the empty layout. Both observations use the
 * fragment's view lifecycle owner, so they need the fragment's view to exist.
 */
package com.elvalia.storydownloader.fragments;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalia.storydownloader.db.User;
import com.elvalia.storydownloader.db.UserViewModel;

import app.adapters.FavoritesAdapter;
import app.favorites.data.FavUser;

import java.util.List;

/**
 * Each user emitted triggers a lookup of that user's favorites, which then decide between list and
 * empty state; the lookup for the user emitted before is no longer observed.
 */
public final class FavoriteObserver implements Observer<User> {
    public final FavoritesAdapter adapter;
    public final FavoriteFragment fragment;
    public final LinearLayout emptyLayout;
    public final RecyclerView recycler;
    /** The favorites of the user emitted last, observed until another user is emitted. */
    private LiveData<List<FavUser>> liveData;

    public FavoriteObserver(FavoritesAdapter adapter,
                            FavoriteFragment fragment,
                            LinearLayout emptyLayout,
                            RecyclerView recycler) {
        this.adapter = adapter;
        this.fragment = fragment;
        this.emptyLayout = emptyLayout;
        this.recycler = recycler;
    }

    @Override
    public final void onChanged(@Nullable User user) {
        // A null user is ignored, which keeps the previous list and its observation.
        if (user != null) {
            UserViewModel viewModel = FavoriteFragment.getViewModel(this.fragment);
            if (viewModel != null) {
                if (liveData != null) {
                    // Removes every observer bound to this owner on the old favorites, so the
                    // earlier user's list cannot overwrite the new one later.
                    liveData.removeObservers(this.fragment.getViewLifecycleOwner());
                }
                // If this returns null, nothing is observed and the display keeps its last state.
                liveData = viewModel.getFavUsers(user.getUserId());
                if (liveData != null) {
                    liveData.observe(this.fragment.getViewLifecycleOwner(), new Observer<List<FavUser>>() {
                        @Override
                        public final void onChanged(List<FavUser> list) {
                            // A non-empty list replaces the adapter's data and shows the list. An
                            // empty one leaves the adapter unchanged and shows the empty layout;
                            // for example, a user with zero favorites sees the no-favorite text.
                            if (!list.isEmpty()) {
                                FavoriteObserver.this.adapter.setFavorites(list);
                                FavoriteObserver.this.emptyLayout.setVisibility(View.GONE);
                                FavoriteObserver.this.recycler.setVisibility(View.VISIBLE);
                            } else {
                                recycler.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                }
            }
        }
    }
}
