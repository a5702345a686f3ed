/*
 * Robolectric tests of the Search tab: each test logs in, switches the bottom navigation to
 * search, then types or submits queries through the toolbar's SearchView. The fragment shows one
 * of two lists at a time, results or keyword history, and the helpers wait until the shown one
 * holds the expected texts in order while the other is gone. Rows are read from the RecyclerView's
 * attached children, so only laid-out rows count. The tests check which queries run a search,
 * which are kept in the history, and that the view model's search value stays the same object when
 * no search runs.
 */
package com.elvalia.storydownloader.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.SearchView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalia.storydownloader.R;
import com.elvalia.storydownloader.TestApp;
import com.elvalia.storydownloader.activities.NavigationActivity;
import com.elvalia.storydownloader.fragments.ProfileFragment;
import com.elvalia.storydownloader.fragments.SearchFragment;
import com.elvalia.storydownloader.retrofit.model.SearchResult;


import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The Search tab, driven through the toolbar's SearchView and the rows of its two lists. */
@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {

    private NavigationActivity activity;
    private SearchView searchView;
    /**
     * Set in openSearchTab before each test and shared by every helper.
     */
    private SearchFragment fragment;

    @Before
    public void openSearchTab() throws ReflectiveOperationException {
        activity = TestApp.login("1001").get();
        searchView = activity.getBinding().toolbarLayout.customToolbar.searchView;
        activity.getBinding().bottomNavigationView.setSelectedItemId(R.id.navigation_search);
        // The fragment and its view may not be in place right after the tab switch, so the test
        // waits for both before casting.
        TestApp.until(() -> current() instanceof SearchFragment && current().getView() != null);
        fragment = (SearchFragment) current();
    }

    /**
     * Whatever fragment fills the main container now, which after a result tap is the profile
     * rather than the search.
     */
    private Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /**
     * Only attached children, in layout order; rows scrolled out of the list are not included.
     */
    private static List<View> rows(RecyclerView list) {
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /**
     * Rows without a view of that id add nothing, so any row lacking the text does not break a
     * comparison.
     */
    private static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        for (View row : rows(list)) {
            TextView text = row.findViewById(textId);
            if (text != null) {
                texts.add(text.getText().toString());
            }
        }
        return texts;
    }

    private RecyclerView results() {
        // Reads the fragment's binding field directly rather than searching the view tree.
        return fragment.binding.searchResultRecycler;
    }

    private RecyclerView history() {
        return fragment.binding.searchKeywordsRecycler;
    }

    private void showsResults(String... usernames) {
        TestApp.until(() -> results().getVisibility() == View.VISIBLE
                && texts(results(), R.id.search_fav_item_username_text).equals(List.of(usernames)));
        // Checked only after the wait, so the two lists must never both be visible at that point.
        assertEquals(View.GONE, history().getVisibility());
    }

    private void showsHistory(String... keywords) {
        TestApp.until(() -> history().getVisibility() == View.VISIBLE
                && texts(history(), R.id.search_keyword).equals(List.of(keywords)));
        assertEquals(View.GONE, results().getVisibility());
    }

    /**
     * Returns the first row whose text view reads exactly the given text, or fails with an
     * AssertionError naming it.
     */
    private View row(RecyclerView list, int textId, String text) {
        for (View row : rows(list)) {
            TextView view = row.findViewById(textId);
            if (view != null && view.getText().toString().equals(text)) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void typingAPartOfANameListsTheMatchingUsersWithTheirPictures() {
        // false only types without submitting, yet results appear, so searching follows the typed
        // text.
        searchView.setQuery("er", false);

        showsResults("dan", "erin");
        View erin = row(results(), R.id.search_fav_item_username_text, "erin");
        assertEquals("Erin Walsh", ((TextView) erin.findViewById(R.id.search_fav_item_full_name_text)).getText().toString());
        ImageView picture = erin.findViewById(R.id.search_fav_item_profile_pic);
        // Picasso hands its decoded pictures to the main thread in batches, 200 ms apart.
        TestApp.until(() -> {
            // Each poll moves the main looper clock 50 ms, so four polls cover one 200 ms batch.
            ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
            // A bitmap wider than one pixel is required, so a one-pixel image does not count as
            // the loaded picture.
            return picture.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() > 1;
        });
    }

    @Test
    public void aSubmittedQueryGoesIntoTheHistoryWhichSearchesAgainAndClears() {
        searchView.setQuery("bob", true);
        // The same query submitted a second time, to check it is not stored twice.
        searchView.setQuery("bob", true);
        showsResults("bob");
        searchView.setQuery("er", false);
        // "er" matches inside both "dan" and "erin", since the search is on parts of names.
        showsResults("dan", "erin");

        // Submitted twice, kept once; typed only, not kept.
        searchView.setQuery("", false);
        showsHistory("bob");

        // A history tap copies the keyword into the SearchView and searches it again.
        row(history(), R.id.search_keyword, "bob").performClick();
        assertEquals("bob", searchView.getQuery().toString());
        showsResults("bob");

        searchView.setQuery("", false);
        showsHistory("bob");
        // The delete-all control sits inside the first history row; tapping it must empty the
        // adapter, not just hide the list.
        rows(history()).get(0).findViewById(R.id.delete_all_searches).performClick();
        TestApp.until(() -> history().getAdapter().getItemCount() == 0);
    }

    @Test
    public void tappingAResultOpensThatUsersProfile() {
        searchView.setQuery("carla", false);
        showsResults("carla");

        row(results(), R.id.search_fav_item_username_text, "carla").performClick();

        // Waits for the profile screen to replace the search and for its view to exist before
        // reading the username.
        TestApp.until(() -> current() instanceof ProfileFragment && current().getView() != null);
        assertEquals("carla", ((TextView) current().getView().findViewById(R.id.username)).getText().toString());
    }

    @Test
    public void anEmptySubmitShowsTheHistoryAndRunsNoSearch() {
        // Typed first, then submitted unchanged: one search in flight, so no cancelled call can
        // clear the value after its result.
        searchView.setQuery("dan", false);
        showsResults("dan");
        searchView.setQuery("dan", true);
        // Waits for the submitted search's value so shown holds a real result rather than null.
        TestApp.until(() -> fragment.searchViewModel.getSearchLiveData().getValue() != null);
        SearchResult shown = fragment.searchViewModel.getSearchLiveData().getValue();

        searchView.setQuery("", true);

        showsHistory("dan");
        // assertSame checks identity: the empty submit posted no new result, even an equal one.
        assertSame(shown, fragment.searchViewModel.getSearchLiveData().getValue());

        // Over ten characters: neither searched nor kept. No match: the history stays.
        searchView.setQuery("danielkeller", true);
        // "danielkeller" has twelve characters, over the ten-character limit.
        assertSame(shown, fragment.searchViewModel.getSearchLiveData().getValue());
        searchView.setQuery("zzz", false);
        // The value must be a new object, which shows a search for "zzz" did run.
        TestApp.until(() -> fragment.searchViewModel.getSearchLiveData().getValue() != null
                && fragment.searchViewModel.getSearchLiveData().getValue() != shown);
        showsHistory("dan");
    }
}
