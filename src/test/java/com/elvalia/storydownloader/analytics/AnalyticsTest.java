/*
 * Checks that user actions log their analytics events, and that the navigation screen stores the
 * ad periods when no remote values are set. Before each tap it notes how many events have been
 * logged, then searches only the entries added after that point. Events from login or navigation
 * therefore can't satisfy an assertion. The first test is one session as user 1001 through Home's
 * story tray, search, a profile and the drawer. The second only starts the screen and reads the
 * stored periods.
 */
package com.elvalia.storydownloader.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalia.adlib.AdInterstitial;
import com.elvalia.adlib.AdNative;
import com.elvalia.storydownloader.R;
import com.elvalia.storydownloader.TestApp;
import com.elvalia.storydownloader.activities.NavigationActivity;
import com.elvalia.storydownloader.fragments.DisplayHighlightDetailFragment;
import com.elvalia.storydownloader.fragments.ProfileFragment;
import com.google.firebase.analytics.FirebaseAnalytics;


import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    /** The event names logged to Firebase Analytics (as SELECT_CONTENT's content type) from that index on. */
    private static List<String> events(int from) {
        // Only SELECT_CONTENT entries count, and from each only its CONTENT_TYPE string is kept.
        // For example, if 5 entries were logged before a tap, from is 5 and only entries 5 onward
        // are read.
        List<Pair<String, Bundle>> logged = FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).getLoggedEvents();
        List<String> names = new ArrayList<>();
        for (Pair<String, Bundle> e : logged.subList(from, logged.size())) {
            if (e.first.equals(FirebaseAnalytics.Event.SELECT_CONTENT)) {
                names.add(e.second.getString(FirebaseAnalytics.Param.CONTENT_TYPE));
            }
        }
        return names;
    }

    /**
     * The count of every entry logged so far, used as the starting index passed to events.
     */
    private static int logged() {
        return FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).getLoggedEvents().size();
    }

    private static Fragment top(NavigationActivity activity) {
        // The fragment now in the main container, whatever screen it is, so callers check its type
        // and view before using it.
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    @Test
    public void aStoryDownloadAProfileFavouriteAndDrawerRateLogTheirEvents() {
        // Grants storage write up front so the download tap saves at once instead of first raising
        // the permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NavigationActivity activity = TestApp.login("1001").get();

        // bob's story, from Home's tray
        RecyclerView feed = activity.findViewById(R.id.fragment_home_feed);
        TestApp.until(() -> feed.findViewHolderForAdapterPosition(0) != null);
        RecyclerView tray = feed.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.timeline_tray_recycler_view);
        // The tray must show both entries before the first is tapped, because tapping earlier
        // would find no child at index 0.
        TestApp.until(() -> tray.getChildCount() == 2);
        tray.getChildAt(0).performClick();
        // The wait needs the viewer's image to have a drawable, so the download tap happens only
        // after the story is shown.
        TestApp.until(() -> top(activity) instanceof DisplayHighlightDetailFragment && top(activity).getView() != null
                && ((ImageView) top(activity).getView().findViewById(R.id.image_view)).getDrawable() != null);
        int from = logged();
        top(activity).getView().findViewById(R.id.display_download).performClick();
        assertTrue(events(from).contains("story_download_clicked"));

        // dan's profile, from a search
        activity.onBackPressed();
        // Goes back from the viewer, then switches to the search tab and waits until its results
        // list exists.
        activity.getBinding().bottomNavigationView.setSelectedItemId(R.id.navigation_search);
        TestApp.until(() -> top(activity) != null && top(activity).getView() != null
                && top(activity).getView().findViewById(R.id.search_result_recycler) != null);
        activity.getBinding().toolbarLayout.customToolbar.searchView.setQuery("dan", true);
        RecyclerView results = top(activity).getView().findViewById(R.id.search_result_recycler);
        // The list is measured and laid out at 1080 by 1920 on every poll, because a RecyclerView
        // makes view holders only during layout. The wait ends once the query has exactly one
        // result with a bound row.
        TestApp.until(() -> {
            results.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            results.layout(0, 0, 1080, 1920);
            return results.getAdapter().getItemCount() == 1 && results.findViewHolderForAdapterPosition(0) != null;
        });
        results.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.search_fav_item_layout).performClick();
        String add = activity.getString(R.string.add_favorite);
        // Waits until the profile's button reads the add-favourite text, so the tap adds dan
        // rather than removing him.
        TestApp.until(() -> top(activity) instanceof ProfileFragment && top(activity).getView() != null
                && add.equals(((TextView) top(activity).getView().findViewById(R.id.profile_fragment_add_fav)).getText().toString()));
        from = logged();
        top(activity).getView().findViewById(R.id.profile_fragment_add_fav).performClick();
        assertTrue(events(from).contains("profile_add_favorite"));

        from = logged();
        // Fires the drawer's rate item as a menu action, with no drawer opening needed.
        activity.getBinding().activityNavigationNavigationView.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        assertTrue(events(from).contains("settings_rate_clicked"));
    }

    @Test
    public void withNoRemoteValuesTheNavigationScreenKeepsTheAdPeriodsAtTheirDefaults() {
        NavigationActivity activity = TestApp.login("1001").get();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        // Both keys must be stored before the periods are read, so the assertions check what the
        // screen saved rather than running ahead of it.
        TestApp.until(() -> prefs.contains("fan_period") && prefs.contains("inter_inter"));
        // the tap block: remote "fan_timeout" (default 8) half-seconds; the interstitial cap: remote "inter_period" (default the current 15 s)
        assertEquals(8, AdNative.getFanPeriod(activity));
        assertEquals(15, AdInterstitial.getShowInterval(activity));
    }
}
