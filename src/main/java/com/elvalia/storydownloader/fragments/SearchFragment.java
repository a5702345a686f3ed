/*
 * Runs a search screen with two lists, and only one of them is shown at a time: the current user's
 * saved search keywords, and the users found by a search. Typing or submitting a query of 1 to 10
 * characters asks SearchViewModel to search. Its result LiveData then marks which found usernames
 * are favorites and fills the results list, or falls back to the history when nothing is found.
 * onCreateView must run first, since it creates the binding, view models and adapters that the
 * other methods reach through null checks.
 */
package com.elvalia.storydownloader.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalia.storydownloader.activities.NavigationActivity;
import com.elvalia.storydownloader.db.User;
import com.elvalia.storydownloader.db.UserViewModel;
import com.elvalia.storydownloader.retrofit.model.InstagramUser;
import com.elvalia.storydownloader.retrofit.model.SearchResult;

import app.adapters.FavSearchAdapter;
import app.adapters.SearchAdapter;
import app.ads.binding.FragmentSearchBinding;
import app.callback.InstagramUserCallback;
import app.favorites.data.SearchKeyword;
import app.story.viewmodel.SearchViewModel;
import app.util.AppExtensionsKt;

import kotlin.ranges.IntRange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class SearchFragment extends Fragment implements SearchView.OnQueryTextListener {

    /**
     * The host activity as callback, set in onAttach only when the context implements it;
     * otherwise it stays null and is passed to both adapters as it is.
     */
    public InstagramUserCallback listener;
    public UserViewModel userViewModel;
    public SearchViewModel searchViewModel;
    /**
     * Feeds the saved keyword list shown in searchKeywordsRecycler.
     */
    public SearchAdapter historyAdapter;
    /**
     * Feeds the found users shown in searchResultRecycler, together with the usernames looked up
     * as favorites.
     */
    public FavSearchAdapter resultsAdapter;

    /**
     * Null before onCreateView and after onDestroyView; every view access checks it, so calls
     * outside that window do nothing.
     */
    public FragmentSearchBinding binding;

    /** The current user's saved searches, observed until another user is emitted. */
    public LiveData<List<SearchKeyword>> searches;

    /**
     * Called once from onCreateView; the inner observer reads historyAdapter each time a list
     * arrives, not when it is registered.
     */
    public final void observeSearchHistory() {
        if (userViewModel != null) {
            LiveData<User> user = userViewModel.getCurrentUser();
            if (user != null) {
                // Each user emission replaces the searches observer of the one before, so only the
                // current user's searches reach the history.
                user.observe(getViewLifecycleOwner(), currentUser -> {
                    // A null user emission is skipped, so the previous user's searches stay
                    // observed.
                    if (currentUser != null) {
                        if (userViewModel != null) {
                            if (searches != null) {
                                searches.removeObservers(getViewLifecycleOwner());
                            }
                            searches = userViewModel.getSearches(currentUser.getUserId());
                            if (searches != null) {
                                searches.observe(getViewLifecycleOwner(), list -> {

                                    if(historyAdapter != null) {
                                        historyAdapter.setSearches(list);
                                    }
                                });
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Makes the history the only visible list; showSearchResults does the reverse, so exactly one
     * list shows after either call.
     */
    public final void showSearchHistory() {
        if(binding != null) {
            ViewGroup results = binding.searchResultRecycler;
            if (results != null) {
                results.setVisibility(View.GONE);
            }
        }

        if(binding != null) {
            ViewGroup history = binding.searchKeywordsRecycler;
            if (history != null) {
                history.setVisibility(View.VISIBLE);
            }
        }
    }

    public final void showSearchResults() {
        if(binding != null) {
            ViewGroup results = binding.searchResultRecycler;
            if (results != null) {
                results.setVisibility(View.VISIBLE);
            }
        }

        if(binding != null) {
            ViewGroup history = binding.searchKeywordsRecycler;
            if (history != null) {
                history.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        if (context instanceof InstagramUserCallback) {
            listener = (InstagramUserCallback) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = FragmentSearchBinding.inflate(inflater);

        // Both view models are scoped to this fragment, so they outlive a destroyed view but not
        // the fragment.
        userViewModel = new ViewModelProvider(this).get(UserViewModel.class);
        searchViewModel = new ViewModelProvider(this).get(SearchViewModel.class);

        if (searchViewModel != null) {
            LiveData<SearchResult> searchResult = searchViewModel.getSearchLiveData();
            if (searchResult != null) {
                // The observer reads resultsAdapter when a result arrives, so it uses the adapter
                // created further down in this method.
                searchResult.observe(getViewLifecycleOwner(), searchResult1 -> {
                    if (searchResult1 != null) {
                        Integer numResults = searchResult1.getNumResults();
                        // A result with no count, or further down with no user list, throws
                        // NullPointerException instead of counting as empty.
                        if (numResults == null) {
                            throw new NullPointerException();
                        }
                        // Zero found users switches back to the history list instead of showing an
                        // empty results list.
                        if (numResults > 0) {

                            List<String> userNames = null;
                            if (userViewModel != null) {
                                User currentUser = userViewModel.findUser();
                                // With no current user, the favorites lookup runs under an empty
                                // user id.
                                String userId = currentUser != null ? currentUser.getUserId() : null;
                                if (userId == null) {
                                    userId = "";
                                }
                                List<InstagramUser> users = searchResult1.getUsers();
                                if (users == null) {
                                    throw new NullPointerException();
                                }
                                // Names follow the order of the found users, and a null name
                                // becomes an empty string; for example, users named "a", null and
                                // "c" give ["a", "", "c"].
                                ArrayList<String> foundNames = new ArrayList<>(users.size());
                                for (InstagramUser instagramUser : users) {
                                    String username = instagramUser.getUsername();
                                    if (username == null) {
                                        username = "";
                                    }
                                    foundNames.add(username);
                                }
                                userNames = userViewModel.findExistingFavUsernames(userId, foundNames);
                            }
                            // Without userViewModel the adapter keeps its old data, yet the
                            // results list is still shown.
                            if(userNames != null) {
                                FavSearchAdapter adapter = resultsAdapter;
                                if (adapter != null) {
                                    List<InstagramUser> users = searchResult1.getUsers();
                                    if (users == null) {
                                        throw new NullPointerException();
                                    }
                                    adapter.updateData(users, userNames);
                                }

                            }

                            showSearchResults();
                        } else {
                            showSearchHistory();
                        }
                    }
                });
            }
        }

        if(binding != null) {
            RecyclerView resultsView = binding.searchResultRecycler;
            if (resultsView != null) {
                resultsView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            }
        }

        resultsAdapter = new FavSearchAdapter(listener);

        if(binding != null) {
            RecyclerView resultsView = binding.searchResultRecycler;
            if (resultsView != null) {
                resultsView.setAdapter(resultsAdapter);
            }
        }

        if(binding != null) {
            ViewGroup results = binding.searchResultRecycler;
            if (results != null) {
                // Results start hidden, and the showSearchHistory call at the end makes the
                // history the first list seen.
                results.setVisibility(View.GONE);
            }
        }

        historyAdapter = new SearchAdapter(listener);

        if(binding != null) {
            RecyclerView historyView = binding.searchKeywordsRecycler;
            if (historyView != null) {
                historyView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
            }
        }

        if(binding != null) {
            RecyclerView historyView = binding.searchKeywordsRecycler;
            if (historyView != null) {
                historyView.setAdapter(historyAdapter);
            }
        }

        observeSearchHistory();

        showSearchHistory();

        return binding != null ? binding.getRoot() : null;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Only queries of 1 to 10 characters start a search
        IntRange range = new IntRange(1, 10);
        // A null or empty query shows the history; a query of 11 or more characters neither
        // searches nor changes the visible list.
        if (query != null && range.contains(query.length())) {
            performSearch(query);

            // Each accepted submit also saves the query as a keyword under the current user id, or
            // under an empty id when there is no user.
            if (userViewModel != null) {
                User currentUser = userViewModel.findUser();
                String userId = currentUser != null ? currentUser.getUserId() : null;
                if (userId == null) {
                    userId = "";
                }
                userViewModel.insertSearch(new SearchKeyword(userId, query));
            }
        } else if (TextUtils.isEmpty(query)) {
            showSearchHistory();
        }

        // onClear runs on every submit, whether it was accepted or not.
        if(listener != null) {
            listener.onClear();
        }
        // Returning true tells SearchView the submit was handled.
        return true;
    }

    @Override
    public boolean onQueryTextChange(String query) {
        if (query != null) {
            int length = query.length();
            // Searches on each keystroke in the same 1 to 10 range as submit but saves nothing; a
            // null query does nothing.
            if (length >= 1 && length <= 10) {
                performSearch(query);
            } else if (TextUtils.isEmpty(query)) {
                showSearchHistory();
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();

        if(getActivity() != null) {
            // Each resume hides the soft keyboard and then clears the search focus in the parent
            // activity.
            AppExtensionsKt.hideSoftKeyboard(getActivity());
        }

        if(getActivity() != null) {
            // The cast requires the host to be NavigationActivity; any other host throws
            // ClassCastException here.
            NavigationActivity parentActivity = (NavigationActivity) getActivity();
            if (parentActivity != null) {
                parentActivity.clearSearchFocus();
            }
        }
    }

    /**
     * Only forwards to SearchViewModel; the results come back through the LiveData observed in
     * onCreateView.
     */
    public final void performSearch(String username) {
        if (searchViewModel != null) {
            searchViewModel.search(username);
        }
    }

    public void clearViewCache() {
        HashMap hashMap = this.cachedViews;
        if (hashMap != null) {
            hashMap.clear();
        }
    }

    public HashMap cachedViews;

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        clearViewCache();
        // Setting binding to null makes later calls such as showSearchHistory do nothing until
        // onCreateView inflates a new one.
        binding = null;
    }
}
