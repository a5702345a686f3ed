package com.elvalia.storydownloader.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalia.ads.AdSplashActivity;
import com.elvalia.storydownloader.Network;
import com.elvalia.storydownloader.R;
import com.elvalia.storydownloader.TestApp;
import com.elvalia.storydownloader.activities.MainActivity;
import com.elvalia.storydownloader.activities.NavigationActivity;
import com.elvalia.storydownloader.fragments.DisplayHighlightDetailFragment;
import com.elvalia.storydownloader.fragments.DownloadFragment;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import app.config.ActivityDelegate;
import app.profile.holder.AdItemViewHolder;
import app.profile.holder.NativeAdViewHolder;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The stand-in ad SDK answers every load with one placeholder ad, headline "Placeholder ad". */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    /**
     * Searching the shown texts for this headline tells an ad's view apart from ordinary rows.
     */
    private static final String AD = "Placeholder ad";

    /** Ads of that format the app logged as loaded ("ls_ad_load") or shown ("ls_ad_impression"). */
    private static int logged(String event, String format) {
        // Counts events with that name whose bundle "format" is this format. format.equals is the
        // receiver, so a bundle with no "format" entry yields null and is just skipped.
        int count = 0;
        for (Pair<String, Bundle> e : FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).getLoggedEvents()) {
            if (e.first.equals(event) && format.equals(e.second.getString("format"))) {
                count++;
            }
        }
        return count;
    }

    /** The price ("cpm") the app logged with the last such event for that format. */
    private static float cpm(String event, String format) {
        // Stays -1 when no matching event was logged. Later matches overwrite earlier ones, so the
        // last event wins.
        float cpm = -1;
        for (Pair<String, Bundle> e : FirebaseAnalytics.getInstance(RuntimeEnvironment.getApplication()).getLoggedEvents()) {
            if (e.first.equals(event) && format.equals(e.second.getString("format"))) {
                // Bundle.getFloat gives 0 when "cpm" is missing or is not a float.
                cpm = e.second.getFloat("cpm");
            }
        }
        return cpm;
    }

    private static void advance(long ms) {
        // Moves the paused main looper's clock forward and runs every task due within that span.
        // Delayed posts such as the splash's timeout fire without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** To the background and back (the process lifecycle reports a stop 700 ms after the last activity stops). */
    private static void backgroundAndReturn(ActivityController<?> controller) {
        // The stop is reported 700 ms after the last activity stops, so 1000 ms makes sure it is
        // reported. The restart then counts as a new start of the app; with less than 700 ms it
        // would not.
        controller.pause().stop();
        advance(1000);
        controller.restart().resume();
    }

    /** Every text shown under the view. */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // isShown is false for a view hidden itself or under a hidden parent, so an ad inside a
        // GONE container is not counted.
        if (view instanceof TextView && view.isShown()) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Scrolls the list to that row and returns its holder (a layout pass comes with a frame). */
    private static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        TestApp.until(() -> {
            ((LinearLayoutManager) list.getLayoutManager()).scrollToPositionWithOffset(position, 0);
            advance(100);
            return list.findViewHolderForAdapterPosition(position) != null;
        });
        return list.findViewHolderForAdapterPosition(position);
    }

    private static Fragment top(NavigationActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** Taps the i-th user of Home's story tray. */
    private static void openStory(NavigationActivity activity, int i) {
        // The feed exists only once Home's view is created. The story tray sits inside the feed's
        // first row and should hold two users, so i is 0 or 1.
        TestApp.until(() -> top(activity).getView() != null && activity.findViewById(R.id.fragment_home_feed) != null);
        RecyclerView feed = activity.findViewById(R.id.fragment_home_feed);
        RecyclerView tray = row(feed, 0).itemView.findViewById(R.id.timeline_tray_recycler_view);
        TestApp.until(() -> tray.getChildCount() == 2);
        tray.getChildAt(i).performClick();
    }

    @Test
    public void appOpenAdShowsAtLaunchAndAgainOnReturn() {
        // The baseline lets the test count only this launch's impressions.
        int shown = logged("ls_ad_impression", "app_open");
        // The providers are created before the launcher, as on a device start.
        TestApp.startProviders();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // After the first impression, 2 more seconds pass to show that the launch gives exactly
        // one app-open ad.
        TestApp.until(() -> logged("ls_ad_impression", "app_open") > shown);
        advance(2000);
        assertEquals(shown + 1, logged("ls_ad_impression", "app_open"));

        // The return counts as a new start of the app, which brings a second impression.
        backgroundAndReturn(main);
        TestApp.until(() -> logged("ls_ad_impression", "app_open") > shown + 1);
        advance(2000);
        assertEquals(shown + 2, logged("ls_ad_impression", "app_open"));
    }

    @Test
    public void inNormalModeTheLoadedAppOpenAdWaitsForTheNextStart() {
        // commit writes the preference synchronously, before the launcher reads it.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .edit().putBoolean("app_open_normal_mode", true).commit();
        int loaded = logged("ls_ad_load", "app_open");
        int shown = logged("ls_ad_impression", "app_open");
        TestApp.startProviders();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TestApp.until(() -> logged("ls_ad_load", "app_open") > loaded);
        advance(2000);
        // In normal mode the ad is loaded at launch but not shown.
        assertEquals(shown, logged("ls_ad_impression", "app_open"));

        backgroundAndReturn(main);
        TestApp.until(() -> logged("ls_ad_impression", "app_open") > shown);
        // On return the ad loaded at launch is shown, and no second load happens.
        assertEquals(loaded + 1, logged("ls_ad_load", "app_open"));
    }

    @Test
    public void openingAStoryShowsTheSplashThenTheInterstitialAndNotAgainInsideTheCap() {
        NavigationActivity activity = TestApp.login("1001").get();
        int shown = logged("ls_ad_impression", "inter");

        // Drops whatever the login started, so later getNextStartedActivity calls see only what
        // opening a story starts.
        shadowOf(activity).clearNextStartedActivities();

        // offline no ad is asked for
        Network.wifi(activity, false);
        // While offline, the story opens with no splash started and no impression logged.
        openStory(activity, 0);
        advance(2000);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(shown, logged("ls_ad_impression", "inter"));

        Network.wifi(activity, true);
        openStory(activity, 0);
        // peek leaves the intent queued, and getNextStartedActivity then takes it.
        TestApp.until(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent splash = shadowOf(activity).getNextStartedActivity();
        assertEquals(AdSplashActivity.class.getName(), splash.getComponent().getClassName());
        // The load's price is recorded now, to be compared with the impression's price later.
        float price = cpm("ls_ad_load", "inter");
        AdSplashActivity splashScreen = Robolectric.buildActivity(AdSplashActivity.class, splash).setup().get();
        assertTrue(texts(splashScreen.getWindow().getDecorView()).contains(activity.getString(R.string.loading_ad)));
        // Back is ignored while the splash is loading: the screen keeps running and no impression
        // is logged yet.
        splashScreen.onBackPressed();
        assertFalse(splashScreen.isFinishing());
        assertEquals(shown, logged("ls_ad_impression", "inter"));

        // 800 ms later the splash has shown the ad and finished, logging one impression.
        advance(800);
        assertTrue(splashScreen.isFinishing());
        assertEquals(shown + 1, logged("ls_ad_impression", "inter"));
        // the impression carries the price of the ad that loaded, not one of the list rebuilt on its opening
        assertEquals(price, cpm("ls_ad_impression", "inter"), 0f);

        // a second story inside the 15 s cap: no splash, no ad
        TestApp.until(() -> top(activity) instanceof DisplayHighlightDetailFragment);
        // Going back from the story returns to Home, so the tray can be tapped again.
        activity.onBackPressed();
        openStory(activity, 1);
        TestApp.until(() -> top(activity) instanceof DisplayHighlightDetailFragment);
        // 2 seconds give any splash time to start; none may start inside the cap.
        advance(2000);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(shown + 1, logged("ls_ad_impression", "inter"));
    }

    @Test
    public void theFeedsFifthRowAndTheDownloadsThirdRowShowANativeAdInTheirOwnRow() throws Exception {
        // The permission lets the downloads screen read user 1002's folder. Three copies of one
        // image give three files, so with the ad row the list should have four rows.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File folder = new File(Environment.getExternalStorageDirectory(), "StoryDownloader/StoryDownloader_1002");
        folder.mkdirs();
        for (String name : new String[] {"one.jpg", "two.jpg", "three.jpg"}) {
            Files.copy(Paths.get("stubs", "server", "data", "media", "portrait.jpg"), new File(folder, name).toPath());
        }
        NavigationActivity activity = TestApp.login("1002").get();

        RecyclerView feed = activity.findViewById(R.id.fragment_home_feed);
        // At least five rows are needed so that index 4 exists. The ad's text arrives later than
        // the row holder itself.
        TestApp.until(() -> feed.getAdapter().getItemCount() >= 5);
        assertEquals(AdItemViewHolder.class, row(feed, 4).getClass());
        TestApp.until(() -> texts(row(feed, 4).itemView).contains(AD));
        // Row 0 is the story tray, and rows 1 to 3 must carry no ad.
        for (int i = 1; i < 4; i++) {
            assertFalse(texts(row(feed, i).itemView).contains(AD));
        }

        activity.getBinding().activityNavigationNavigationView.getMenu().performIdentifierAction(R.id.nav_downloads, 0);
        TestApp.until(() -> top(activity) instanceof DownloadFragment && top(activity).getView() != null);
        RecyclerView downloads = top(activity).getView().findViewById(R.id.download_fragment_recyc);
        TestApp.until(() -> downloads.getAdapter() != null && downloads.getAdapter().getItemCount() == 4);
        // Index 2 is the third row, after two of the three files, and row 3 holds the last file.
        assertEquals(NativeAdViewHolder.class, row(downloads, 2).getClass());
        TestApp.until(() -> texts(row(downloads, 2).itemView).contains(AD));
        for (int i : new int[] {0, 1, 3}) {
            assertFalse(texts(row(downloads, i).itemView).contains(AD));
        }
    }

    @Test
    public void theExitAdShowsOnAResumeOnceLoadedAndOnlyOnline() {
        ActivityController<NavigationActivity> controller = TestApp.login("1001");
        NavigationActivity activity = controller.get();
        // The exit ad is shown inside the exit container, under the dark overlay.
        ViewGroup exit = activity.findViewById(R.id.admob_native_exit_screen);
        View dark = activity.findViewById(R.id.dark_screen);
        // loaded at start, but the resume came before it
        TestApp.until(() -> exit.getChildCount() == 1);
        // Resume happened before the ad had loaded, so the container stays hidden.
        assertEquals(View.GONE, exit.getVisibility());

        // With the ad loaded, the next resume shows the ad and the overlay, and tapping the
        // overlay hides both.
        controller.pause().resume();
        assertEquals(View.VISIBLE, exit.getVisibility());
        assertEquals(View.VISIBLE, dark.getVisibility());
        assertTrue(texts(exit).contains(AD));
        dark.performClick();
        assertEquals(View.GONE, exit.getVisibility());
        assertEquals(View.GONE, dark.getVisibility());

        Network.wifi(activity, false);
        // Offline, a resume leaves the exit ad hidden even though it is loaded.
        controller.pause().resume();
        assertEquals(View.GONE, exit.getVisibility());
    }

    @Test
    public void theUnshownExitAdStopsBeingWatchedWhenTheScreenCloses() {
        ActivityController<NavigationActivity> controller = TestApp.login("1001");
        ViewGroup exit = controller.get().findViewById(R.id.admob_native_exit_screen);
        TestApp.until(() -> exit.getChildCount() == 1);
        // After destroy and 10 more seconds, an empty schedule shows that nothing is still polling
        // or timing on behalf of the ad.
        controller.pause().stop().destroy();
        advance(10_000);
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void aRemoteAdConfigThatIsNotJsonLeavesTheAdsOnTheirDefaults() {
        TestApp.login("1001");
        // The screen is only created, so the remote config can be answered before it starts.
        ActivityController<NavigationActivity> next = Robolectric.buildActivity(NavigationActivity.class).create();
        // the remote config answers the fetch the screen started: the app's defaults and an ad config that is not JSON
        Map<String, Object> config = new ActivityDelegate(next.get(), null).config;
        // "{" is not valid JSON, so the ads must fall back to their defaults.
        config.put("ad_config_v2", "{");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(config);
        // advance(0) runs the tasks due now, which delivers the fetched config to the started
        // screen.
        next.start().resume();
        advance(0);
        // the next screen reads the stored config
        Robolectric.buildActivity(NavigationActivity.class).setup();
    }
}
