/*
 * Adds favourites from a search heart and a profile button, then checks the drawer's Favorites
 * list, removal, opening a profile, and the story viewer's heart. It also checks that another
 * account keeps its own favourites. Hearts are judged by the drawable resource they were created
 * from and buttons by their text, and each tap is followed by a wait for the opposite state. The
 * search helper clears the query first, so the single result it waits for belongs to the new
 * query. Lists are measured and laid out by hand because rows exist only after layout.
 */
package com.elvalia.storydownloader.favorites;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalia.storydownloader.R;
import com.elvalia.storydownloader.TestApp;
import com.elvalia.storydownloader.activities.NavigationActivity;
import com.elvalia.storydownloader.fragments.DisplayHighlightDetailFragment;
import com.elvalia.storydownloader.fragments.FavoriteFragment;
import com.elvalia.storydownloader.fragments.HomeFragment;
import com.elvalia.storydownloader.fragments.ProfileFragment;



import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavoritesTest {

    private static Fragment top(NavigationActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** The row at that position once the list shows it, laid out as the screen would. */
    private static View row(RecyclerView list, int position) {
        // Measures and lays out the list at 1080 by 1920 on every poll, so rows for newly arrived
        // adapter data get bound while waiting.
        TestApp.until(() -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static int drawableRes(ImageView view) {
        // The shadow reports the resource id the drawable was created from, which the tests
        // compare with R.drawable ids such as ic_favorite.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /** Types the query into the toolbar's search field and returns the first result row. */
    private static View search(NavigationActivity activity, String query) {
        activity.getBinding().bottomNavigationView.setSelectedItemId(R.id.navigation_search);
        TestApp.until(() -> top(activity) != null && top(activity).getView() != null
                && top(activity).getView().findViewById(R.id.search_result_recycler) != null);
        RecyclerView results = top(activity).getView().findViewById(R.id.search_result_recycler);
        // an empty query shows the history, so the results show again only with this query's answer
        activity.getBinding().toolbarLayout.customToolbar.searchView.setQuery("", false);
        // Checked right after clearing, with no wait, so clearing must hide the results at once.
        assertEquals(View.GONE, results.getVisibility());
        activity.getBinding().toolbarLayout.customToolbar.searchView.setQuery(query, true);
        // The wait needs exactly one result whose name equals the query, so an answer left over
        // from an earlier search can't pass.
        TestApp.until(() -> results.getVisibility() == View.VISIBLE && results.getAdapter().getItemCount() == 1
                && query.equals(((TextView) row(results, 0).findViewById(R.id.search_fav_item_username_text)).getText().toString()));
        return row(results, 0);
    }

    private static TextView profileFavButton(NavigationActivity activity, String expected) {
        // Waits for the profile screen and for its button to read the expected text. The helper
        // both awaits a state and returns the button for the next tap.
        TestApp.until(() -> top(activity) instanceof ProfileFragment && top(activity).getView() != null
                && expected.equals(((TextView) top(activity).getView().findViewById(R.id.profile_fragment_add_fav)).getText().toString()));
        return top(activity).getView().findViewById(R.id.profile_fragment_add_fav);
    }

    private static RecyclerView favorites(NavigationActivity activity) {
        activity.getBinding().activityNavigationNavigationView.getMenu().performIdentifierAction(R.id.nav_favorites, 0);
        TestApp.until(() -> top(activity) instanceof FavoriteFragment && top(activity).getView() != null);
        return top(activity).getView().findViewById(R.id.fav_recycler);
    }

    private static boolean pictureLoaded(View row) {
        Drawable picture = ((ImageView) row.findViewById(R.id.search_fav_item_profile_pic)).getDrawable();
        // Counts as loaded only when the picture is a bitmap 24 pixels wide; any other drawable,
        // or another width, fails.
        return picture instanceof BitmapDrawable && ((BitmapDrawable) picture).getBitmap().getWidth() == 24;
    }

    private static int heart(View row) {
        return drawableRes(row.findViewById(R.id.search_fav_item_button_image_view));
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(R.id.search_fav_item_username_text)).getText().toString();
    }

    @Test
    public void favouritesFromSearchAndProfileAreListedOpenedAndRemovedPerAccount() {
        NavigationActivity activity = TestApp.login("1001").get();

        // bob by the heart of his search result
        ImageView heart = search(activity, "bob").findViewById(R.id.search_fav_item_button_image_view);
        assertEquals(R.drawable.ic_favorite, drawableRes(heart));
        heart.performClick();
        // Searches again so the heart being read is the one drawn after the tap.
        TestApp.until(() -> heart(search(activity, "bob")) == R.drawable.ic_favorite_added);

        // dan by the button of his profile, opened from his search result
        search(activity, "dan").findViewById(R.id.search_fav_item_layout).performClick();
        // Tapping add must flip the same button to the remove text.
        profileFavButton(activity, activity.getString(R.string.add_favorite)).performClick();
        profileFavButton(activity, activity.getString(R.string.remove_favorites));

        RecyclerView list = favorites(activity);
        // Both rows must show their pictures before any names are read.
        TestApp.until(() -> list.getAdapter().getItemCount() == 2
                && pictureLoaded(row(list, 0)) && pictureLoaded(row(list, 1)));
        // The test doesn't fix the list order, so dan's row is picked by name and bob must be in
        // the other.
        int danRow = name(row(list, 0)).equals("dan") ? 0 : 1;
        assertEquals("bob", name(row(list, 1 - danRow)));

        // removing dan leaves bob, and dan's heart is empty again
        row(list, danRow).findViewById(R.id.search_fav_item_button_image_view).performClick();
        // Tapping dan's heart in the list removes him, and the list drops to bob alone.
        TestApp.until(() -> list.getAdapter().getItemCount() == 1 && name(row(list, 0)).equals("bob"));
        // Search then shows dan's heart empty, so removal from the list also reaches search.
        assertEquals(R.drawable.ic_favorite, heart(search(activity, "dan")));

        // tapping bob opens his profile, which shows him as a favourite
        RecyclerView again = favorites(activity);
        // Favorites is reopened from the drawer for a fresh list, and bob's row opens his profile.
        row(again, 0).findViewById(R.id.search_fav_item_layout).performClick();
        profileFavButton(activity, activity.getString(R.string.remove_favorites));
        assertEquals("bob", ((TextView) top(activity).getView().findViewById(R.id.username)).getText().toString());

        // bob's story viewer, opened from Home's tray, shows the filled heart
        activity.onBackPressed();
        // After going back, Home is selected and the tray inside the feed's first row is searched.
        activity.getBinding().bottomNavigationView.setSelectedItemId(R.id.navigation_home);
        TestApp.until(() -> top(activity) instanceof HomeFragment && top(activity).getView() != null);
        RecyclerView feed = top(activity).getView().findViewById(R.id.fragment_home_feed);
        RecyclerView trays = row(feed, 0).findViewById(R.id.timeline_tray_recycler_view);
        TestApp.until(() -> trays.getAdapter() != null && trays.getAdapter().getItemCount() > 0);
        // Finds bob's tray entry by its name text; because row waits at each index, the loop
        // relies on bob being in the tray.
        int bobTray = 0;
        while (!"bob".equals(((TextView) row(trays, bobTray).findViewById(R.id.story_username_text)).getText().toString())) {
            bobTray++;
        }
        row(trays, bobTray).performClick();
        TestApp.until(() -> top(activity) instanceof DisplayHighlightDetailFragment && top(activity).getView() != null
                && drawableRes(top(activity).getView().findViewById(R.id.display_fav)) == R.drawable.ic_favorite_added);
        // and its heart takes him away
        ImageView viewerHeart = top(activity).getView().findViewById(R.id.display_fav);
        // The viewer's heart removes bob, so its icon returns to the empty heart.
        viewerHeart.performClick();
        TestApp.until(() -> drawableRes(viewerHeart) == R.drawable.ic_favorite);

        // another account has its own favourites
        NavigationActivity bob = TestApp.login("1002").get();
        // Logging in as 1002 must show the empty state with the list hidden.
        RecyclerView bobsList = favorites(bob);
        View empty = top(bob).getView().findViewById(R.id.empty_fragment_parent);
        TestApp.until(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, bobsList.getVisibility());
    }

    @Test
    public void aSecondTapTakesTheFavouriteAwayInSearchAndOnAPrivateProfile() {
        // bob doesn't follow the private carla
        NavigationActivity activity = TestApp.login("1002").get();
        // Two taps in search add carla and then remove her, each result read from a fresh search.
        search(activity, "carla").findViewById(R.id.search_fav_item_button_image_view).performClick();
        TestApp.until(() -> heart(search(activity, "carla")) == R.drawable.ic_favorite_added);
        search(activity, "carla").findViewById(R.id.search_fav_item_button_image_view).performClick();
        TestApp.until(() -> heart(search(activity, "carla")) == R.drawable.ic_favorite);

        search(activity, "carla").findViewById(R.id.search_fav_item_layout).performClick();
        // On her profile, the button adds carla while the restricted view shows, and a second tap
        // removes her again.
        profileFavButton(activity, activity.getString(R.string.add_favorite)).performClick();
        profileFavButton(activity, activity.getString(R.string.remove_favorites));
        TestApp.until(() -> top(activity).getView().findViewById(R.id.restricted_profile).getVisibility() == View.VISIBLE);
        profileFavButton(activity, activity.getString(R.string.remove_favorites)).performClick();
        profileFavButton(activity, activity.getString(R.string.add_favorite));
        // After the removal, this account's Favorites list shows the empty state.
        favorites(activity);
        View empty = top(activity).getView().findViewById(R.id.empty_fragment_parent);
        TestApp.until(() -> empty.getVisibility() == View.VISIBLE);
    }
}
