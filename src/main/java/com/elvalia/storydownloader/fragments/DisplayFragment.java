/*
 * Keeps a story view model set after construction and a favorites callback passed to the
 * constructor, and gives them to subclasses through getters. It ties the drawer lock of the
 * hosting NavigationActivity to onCreateView and onDestroyView. Every drawer access is skipped
 * when the activity, its binding or the drawer is null.
 */
package com.elvalia.storydownloader.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;

import com.elvalia.storydownloader.activities.NavigationActivity;

import app.ads.binding.ActivityNavigationBinding;
import app.callback.UserFavoriteCallback;
import app.story.viewmodel.ShortCodeViewModel;

import java.util.HashMap;

/**
 * Base fragment for full-screen display; the navigation drawer stays locked while its view exists.
 */

public class DisplayFragment extends BaseFragment {

    /**
     * Set only through setStoryBinding, and null until that is called.
     */
    public ShortCodeViewModel storyBinding;
    public HashMap viewCache;
    /**
     * Supplied at construction; it is null when the no-argument constructor was used.
     */
    public UserFavoriteCallback dataSource;

    public final void setStoryBinding(ShortCodeViewModel value) {
        this.storyBinding = value;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // The cast requires the host to be a NavigationActivity, because any other host throws
        // ClassCastException; getActivity is null while the fragment is detached.
        NavigationActivity activity = (NavigationActivity) getActivity();
        if (activity != null) {
            ActivityNavigationBinding binding = activity.getBinding();
            if (binding != null) {
                if (binding.drawerLayout != null) {
                    // Locked closed, so that a swipe cannot open the drawer over the display.
                    binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
            }
        }
        // Returns whatever BaseFragment creates; subclasses may ignore it and return their own
        // view.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        NavigationActivity activity = (NavigationActivity) getActivity();
        if (activity != null) {
            ActivityNavigationBinding binding = activity.getBinding();
            if (binding != null) {
                if (binding.drawerLayout != null) {
                    // The drawer is unlocked before the parent teardown, so it becomes usable
                    // again as soon as the display view goes.
                    binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
            }
        }
        super.onDestroyView();
        this.clearViewCache();
    }

    public final ShortCodeViewModel getStoryBinding() {
        return this.storyBinding;
    }

    public final UserFavoriteCallback getDataSource() {
        return this.dataSource;
    }

    /**
     * dataSource may be null, and the getter then returns null.
     */
    public DisplayFragment(UserFavoriteCallback dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * The framework recreates fragments through this public no-argument constructor, so a
     * recreated instance has no dataSource.
     */
    public DisplayFragment() {
        this(null);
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
}
