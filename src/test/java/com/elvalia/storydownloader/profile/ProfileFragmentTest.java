/*
 * Opens the profile screen from the bottom navigation, the search field or a feed row, then waits
 * until its lists hold their items. Those lists are the header, the highlights row and two media
 * tabs, stories at index 0 and posts at index 1. Helpers find the fragment on top of the
 * container, read laid-out rows of any list, wait for Picasso images, and list the files saved in
 * a user's folder on external storage. For downloads, a test grants the storage permission, turns
 * on selection on the posts tab, taps rows, presses the floating button and waits for files. Other
 * tests check private and empty profiles and select all.
 */
package com.elvalia.storydownloader.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elvalia.storydownloader.R;
import com.elvalia.storydownloader.TestApp;
import com.elvalia.storydownloader.activities.NavigationActivity;
import com.elvalia.storydownloader.fragments.HomeFragment;
import com.elvalia.storydownloader.fragments.ProfileFragment;
import com.elvalia.storydownloader.fragments.ProfileMediaFragment;
import com.elvalia.storydownloader.retrofit.model.ShortCodeMedia;
import com.elvalia.storydownloader.retrofit.model.UserFeedEdge;

import app.adapters.MediaAdapter;
import app.story.viewmodel.HighlightViewModel;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    /** The fragment on top of the navigation screen's container, once it is of that type and has its view. */
    @SuppressWarnings("unchecked")
    public static <T extends Fragment> T top(NavigationActivity activity, Class<T> type) {
        // Fragment transactions and view creation finish after the click or navigation that
        // started them, so the helper polls until the container's fragment has the wanted type and
        // a view.
        TestApp.until(() -> {
            Fragment top = activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
            return type.isInstance(top) && top.getView() != null;
        });
        // The cast holds because the wait above only ends once the fragment is an instance of
        // type.
        return (T) activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** Types the query into the toolbar's search field and taps the first result. */
    public static ProfileFragment openFromSearch(NavigationActivity activity, String query) {
        // The results list exists only after the search screen is shown.
        TestApp.until(() -> activity.findViewById(R.id.search_result_recycler) != null);
        // The query is typed without submitting. Waiting until the first row shows exactly the
        // query keeps an older result row from being tapped.
        activity.getBinding().toolbarLayout.customToolbar.searchView.setQuery(query, false);
        RecyclerView results = activity.findViewById(R.id.search_result_recycler);
        TestApp.until(() -> query.equals(((TextView) row(results, 0).findViewById(R.id.search_fav_item_username_text)).getText().toString()));
        row(results, 0).findViewById(R.id.search_fav_item_layout).performClick();
        return top(activity, ProfileFragment.class);
    }

    /** The laid-out row of a list at an adapter position. */
    public static View row(RecyclerView list, int position) {
        // Unlike the feed helper this does not scroll, so the position has to come into layout on
        // its own.
        TestApp.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** Waits for Picasso to fill the view; it hands its results over in batches 200 ms apart, so the clock moves on. */
    public static void assertLoaded(ImageView image) {
        TestApp.until(() -> {
            // Each poll moves the clock 100 ms, so every two polls span one of Picasso's 200 ms
            // batches.
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            return image.getDrawable() != null;
        });
    }

    public static ProfileMediaFragment tab(ProfileFragment profile, int index) {
        ViewPager pager = profile.getView().findViewById(R.id.viewpager);
        // Index 0 is the stories tab and 1 the posts tab, as the assertions in this class use
        // them.
        return ((ProfileFragment.MediaPagerAdapter) pager.getAdapter()).getItem(index);
    }

    public static RecyclerView grid(ProfileMediaFragment tab) {
        // The tab's view exists only after the pager has created it.
        TestApp.until(() -> tab.getView() != null);
        return tab.getView().findViewById(R.id.profile_media_recyclerview);
    }

    private static RecyclerView highlights(ProfileFragment profile) {
        return profile.getView().findViewById(R.id.profile_fragment_highlights);
    }

    private static String text(ProfileFragment profile, int id) {
        return ((TextView) profile.getView().findViewById(id)).getText().toString();
    }

    /** Waits until the highlights row and both tabs hold that many items (the media tab over all its pages). */
    private static void assertItems(ProfileFragment profile, int highlights, int stories, int posts) {
        // All counts sit in one condition, so the wait ends only when the highlights and both tabs
        // have finished loading. The posts count covers every page, e.g. 3 with the profile plus 2
        // by cursor.
        TestApp.until(() -> highlights(profile).getAdapter() != null && highlights(profile).getAdapter().getItemCount() == highlights
                && grid(tab(profile, 0)).getAdapter().getItemCount() == stories
                && grid(tab(profile, 1)).getAdapter().getItemCount() == posts);
        assertEquals(View.VISIBLE, highlights(profile).getVisibility());
    }

    private static File folder(String userId) {
        String name = RuntimeEnvironment.getApplication().getString(R.string.story_saver_filename);
        // With name taken from the story_saver_filename string, the folder is <external
        // storage>/<name>/<name>_<userId>.
        return new File(Environment.getExternalStorageDirectory(), name + "/" + name + "_" + userId);
    }

    private static String[] saved(String userId) {
        String[] names = folder(userId).list();
        // A folder not yet created lists as null and counts as no saved files.
        if (names == null) {
            return new String[0];
        }
        // Sorted by name, so tests can pick files by index.
        Arrays.sort(names);
        return names;
    }

    @Test
    public void ownProfileTabShowsHeaderHighlightsAndBothTabs() {
        NavigationActivity activity = TestApp.login("1001").get();
        // Selecting the profile item for logged-in account 1001 opens that account's own profile.
        activity.getBinding().bottomNavigationView.setSelectedItemId(R.id.navigation_profile);
        ProfileFragment profile = top(activity, ProfileFragment.class);

        // Own profile: two highlights, one story and five posts.
        assertItems(profile, 2, 1, 5);
        assertEquals("alice", text(profile, R.id.fullname));
        assertLoaded(profile.getView().findViewById(R.id.profile_pic));
        assertEquals("Travel", ((TextView) row(highlights(profile), 0).findViewById(R.id.story_username_text)).getText().toString());
        // The add-favourite button is hidden on one's own profile.
        assertEquals(View.GONE, profile.getView().findViewById(R.id.profile_fragment_add_fav).getVisibility());
        assertEquals(View.GONE, profile.getView().findViewById(R.id.restricted_profile).getVisibility());
    }

    @Test
    public void searchResultOpensThatUsersProfile() {
        NavigationActivity activity = TestApp.login("1002").get();
        activity.getBinding().bottomNavigationView.setSelectedItemId(R.id.navigation_search);
        ProfileFragment profile = openFromSearch(activity, "alice");

        // 3 posts come with the profile, the other 2 from the next page by cursor
        assertItems(profile, 2, 1, 5);
        assertEquals("Alice Moreau", text(profile, R.id.fullname));
        assertEquals("alice", text(profile, R.id.username));
        assertLoaded(profile.getView().findViewById(R.id.profile_pic));
        // On another account's profile the add-favourite button is shown.
        assertEquals(View.VISIBLE, profile.getView().findViewById(R.id.profile_fragment_add_fav).getVisibility());
    }

    @Test
    public void feedRowOpensItsOwnersProfileFullScreenAndBackRestoresHomeWithItsBars() {
        NavigationActivity activity = TestApp.login("1001").get();
        RecyclerView feed = activity.findViewById(R.id.fragment_home_feed);
        // row 0 is the story tray; row 1 is the newest followed post, bob's "First ride"
        TestApp.until(() -> "bob".equals(((TextView) row(feed, 1).findViewById(R.id.username)).getText().toString()));
        // Tapping the row's user area opens the post owner's profile.
        row(feed, 1).findViewById(R.id.user_layout).performClick();
        ProfileFragment profile = top(activity, ProfileFragment.class);

        assertItems(profile, 1, 2, 2);
        assertEquals("Bob Stone", text(profile, R.id.fullname));
        assertEquals("bob", text(profile, R.id.username));
        // The owner's profile opens full screen, so the bottom bar is hidden; the back arrow below
        // brings back both bars.
        assertEquals(View.GONE, activity.getBinding().bottomNavigationView.getVisibility());

        profile.getView().findViewById(R.id.profile_back_arrow).performClick();
        top(activity, HomeFragment.class);
        assertEquals(View.VISIBLE, activity.getBinding().bottomNavigationView.getVisibility());
        assertEquals(View.VISIBLE, activity.getBinding().toolbarLayout.getRoot().getVisibility());
    }

    @Test
    public void privateAccountShowsTheNoticeAndNoItems() {
        NavigationActivity activity = TestApp.login("1002").get();
        activity.getBinding().bottomNavigationView.setSelectedItemId(R.id.navigation_search);
        ProfileFragment profile = openFromSearch(activity, "carla");

        View notice = profile.getView().findViewById(R.id.restricted_profile);
        // The notice appears only after the profile answer arrives, so the test waits for it.
        TestApp.until(() -> notice.getVisibility() == View.VISIBLE);
        assertEquals("Carla Private", text(profile, R.id.fullname));
        assertEquals(View.GONE, highlights(profile).getVisibility());
        assertEquals(View.GONE, profile.getView().findViewById(R.id.profile_fragment_select).getVisibility());
        // No adapter is set on the pager, so the tabs never load for a private account.
        assertNull(((ViewPager) profile.getView().findViewById(R.id.viewpager)).getAdapter());
    }

    private static TextView notice(ProfileMediaFragment tab) {
        // Waits for the tab's view before the notice is looked up in it.
        grid(tab);
        TextView notice = tab.getView().findViewById(R.id.profile_media_no_media);
        TestApp.until(() -> notice.getVisibility() == View.VISIBLE);
        return notice;
    }

    @Test
    public void emptyHighlightsAndTabsShowTheirNotices() {
        NavigationActivity activity = TestApp.login("1001").get();
        activity.getBinding().bottomNavigationView.setSelectedItemId(R.id.navigation_search);
        // dan has a post but no stories and no highlights
        ProfileFragment dan = openFromSearch(activity, "dan");
        // Waiting for the single post first shows the profile has loaded, so the empty stories tab
        // is checked after its answer.
        TestApp.until(() -> grid(tab(dan, 1)).getAdapter().getItemCount() == 1);
        assertEquals(activity.getString(R.string.no_story_found), notice(tab(dan, 0)).getText().toString());
        assertEquals(View.GONE, grid(tab(dan, 0)).getVisibility());
        TestApp.until(() -> highlights(dan).getVisibility() == View.GONE);

        // Back returns to the search screen, where openFromSearch waits for its results list
        // again.
        dan.getView().findViewById(R.id.profile_back_arrow).performClick();
        // erin has a story but no posts
        ProfileFragment erin = openFromSearch(activity, "erin");
        TestApp.until(() -> grid(tab(erin, 0)).getAdapter().getItemCount() == 1);
        assertEquals(activity.getString(R.string.no_media_found), notice(tab(erin, 1)).getText().toString());
    }

    /** Opens alice's own media tab in selection mode. */
    private static MediaAdapter selectOnMediaTab(ProfileFragment profile) {
        // Waits until all five posts are loaded, so the selection can cover any of them.
        assertItems(profile, 2, 1, 5);
        ((ViewPager) profile.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        // Turns on selection mode, in which taps on rows select instead of opening.
        profile.getView().findViewById(R.id.profile_fragment_select).performClick();
        return (MediaAdapter) grid(tab(profile, 1)).getAdapter();
    }

    private static int first(MediaAdapter adapter, boolean video) {
        // Scans medias in order and returns the first non-album post whose video flag matches, or
        // throws when there is none, e.g. when every video is inside an album.
        for (int i = 0; i < adapter.medias.size(); i++) {
            UserFeedEdge edge = adapter.medias.get(i);
            if (!edge.isAlbum() && edge.isVideo() == video) {
                return i;
            }
        }
        throw new AssertionError("no such post");
    }

    @Test
    public void fabDownloadsASelectedImageAndAVideoLookedUpByShortcode() {
        // Granted before login, so the download does not stop at a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NavigationActivity activity = TestApp.login("1001").get();
        activity.getBinding().bottomNavigationView.setSelectedItemId(R.id.navigation_profile);
        ProfileFragment profile = top(activity, ProfileFragment.class);
        MediaAdapter adapter = selectOnMediaTab(profile);
        RecyclerView grid = grid(tab(profile, 1));
        int image = first(adapter, false);
        int video = first(adapter, true);
        // In selection mode each tap adds its post; the floating button shows once something is
        // selected.
        row(grid, image).performClick();
        row(grid, video).performClick();
        View fab = profile.getView().findViewById(R.id.floating_button);
        TestApp.until(() -> fab.getVisibility() == View.VISIBLE);

        fab.performClick();

        // Two files are saved: the image, and the video fetched after its shortcode lookup.
        TestApp.until(() -> saved("1001").length == 2);
        // clip.mp4 and the image, by name order
        assertTrue(saved("1001")[0].endsWith(".mp4"));
        assertTrue(saved("1001")[1].endsWith(".jpg"));
        // The profile's HighlightViewModel holds the last shortcode lookup, which has to be the
        // selected video's.
        ShortCodeMedia lookedUp = new ViewModelProvider(profile).get(HighlightViewModel.class).getShortCodeLiveData().getValue();
        assertEquals(adapter.medias.get(video).getShortCode(), lookedUp.getMedia().getShortCode());
        // the pages drop their selections once the download has started
        assertEquals(0, adapter.selectedMedia.size());
    }

    @Test
    public void aVideoWhoseLookupFailsLeavesTheRestOfTheSelectionToDownload() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NavigationActivity activity = TestApp.login("1001").get();
        activity.getBinding().bottomNavigationView.setSelectedItemId(R.id.navigation_profile);
        ProfileFragment profile = top(activity, ProfileFragment.class);
        MediaAdapter adapter = selectOnMediaTab(profile);
        RecyclerView grid = grid(tab(profile, 1));
        int image = first(adapter, false);
        int video = first(adapter, true);
        // the post was deleted since the page loaded: its lookup answers 404
        adapter.medias.get(video).getNode().setShortCode("deleted");
        row(grid, image).performClick();
        row(grid, video).performClick();

        profile.getView().findViewById(R.id.floating_button).performClick();

        // Only the image is saved, so the failed lookup did not stop the rest of the selection.
        TestApp.until(() -> saved("1001").length == 1);
        assertTrue(saved("1001")[0].endsWith(".jpg"));
    }

    @Test
    public void selectAllSelectsEveryItemOfTheTabAndASecondTapClearsIt() {
        NavigationActivity activity = TestApp.login("1001").get();
        activity.getBinding().bottomNavigationView.setSelectedItemId(R.id.navigation_profile);
        ProfileFragment profile = top(activity, ProfileFragment.class);
        assertItems(profile, 2, 1, 5);
        ((ViewPager) profile.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        // Select all works on the tab currently shown, here the posts tab with five items.
        View selectAll = profile.getView().findViewById(R.id.profile_fragment_select_all);
        View fab = profile.getView().findViewById(R.id.floating_button);
        MediaAdapter adapter = (MediaAdapter) grid(tab(profile, 1)).getAdapter();

        selectAll.performClick();
        // selectedMedia changes as soon as the click is handled, so it is checked at once, while
        // the button's visibility is waited on.
        assertEquals(5, adapter.selectedMedia.size());
        TestApp.until(() -> fab.getVisibility() == View.VISIBLE);

        selectAll.performClick();
        // A second tap clears every selection and hides the button again.
        assertEquals(0, adapter.selectedMedia.size());
        TestApp.until(() -> fab.getVisibility() != View.VISIBLE);
    }
}
