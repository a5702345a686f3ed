package com.elvalia.storydownloader.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStore;
import androidx.preference.PreferenceManager;

import com.elvalia.storydownloader.Network;
import com.elvalia.storydownloader.R;
import com.elvalia.storydownloader.TestApp;
import com.elvalia.storydownloader.retrofit.model.InstagramUser;
import com.elvalia.storydownloader.retrofit.model.MediaItem;
import com.elvalia.storydownloader.retrofit.model.Tray;
import com.elvalia.storydownloader.retrofit.model.UserFeedEdge;
import com.elvalia.storydownloader.retrofit.model.UserFeedNode;
import com.elvalia.storydownloader.retrofit.model.UserProfile;
import com.elvalia.storydownloader.retrofit.model.UserTimeline;

import app.story.viewmodel.HighlightViewModel;
import app.story.viewmodel.SearchViewModel;
import app.story.viewmodel.ShortCodeViewModel;
import app.story.viewmodel.StoryTrayViewModel;
import app.story.viewmodel.UserTrayViewModel;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The view models the fragments use, against the stand-in server, with alice (1001) as the viewer. */
@RunWith(RobolectricTestRunner.class)
public class NetworkLayerTest {

    /**
     * Both fields are rebuilt before each test.
     */
    private Application context;
    private ViewModelProvider provider;

    @Before
    public void setUp() {
        TestApp.server();
        context = RuntimeEnvironment.getApplication();
        // Wi-Fi is reported as on, and the cookie's ds_user_id makes 1001 the viewer for the tray
        // and timeline requests.
        Network.wifi(context, true);
        // commit writes synchronously, so the cookie is stored before any view model sends a
        // request.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString("Cookie", "ds_user_id=1001; sessionid=s1001").commit();
        // A new ViewModelStore per test means no view model, and so no LiveData value, carries
        // over from an earlier test.
        provider = new ViewModelProvider(new ViewModelStore(), ViewModelProvider.AndroidViewModelFactory.getInstance(context));
    }

    private <T extends ViewModel> T viewModel(Class<T> type) {
        return provider.get(type);
    }

    private static <T> T value(LiveData<T> data) {
        // Waits for the first non-null value. It suits only LiveData that start empty, since a
        // LiveData already holding an older value returns it at once.
        TestApp.until(() -> data.getValue() != null);
        return data.getValue();
    }

    /** Waits until no request to the stand-in is in flight, then delivers the answers. */
    private static void settle() {
        TestApp.until(() -> true);
        try {
            // The pause gives a call started just before time to appear as a worker thread, so the
            // scan below does not pass too early.
            Thread.sleep(100);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        // OkHttp names its worker thread after the URL while a call runs.
        TestApp.until(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(thread -> thread.getName().startsWith("OkHttp http://127.0.0.1")));
        // Results the finished calls posted to the main thread are delivered only here.
        ShadowLooper.idleMainLooper();
    }

    private static String[] ids(List<UserFeedEdge> edges) {
        // Keeps the order of the answer, e.g. {"2107", "2106", "2103"} for the first profile page.
        return edges.stream().map(edge -> edge.getNode().getMediaId()).toArray(String[]::new);
    }

    /** HomeFragment's timeline variables. */
    private static String variables(String endCursor) {
        // An empty cursor asks for the first page; a later page passes the end cursor of the
        // previous answer.
        return "{\"fetch_media_item_cursor\":\"" + endCursor + "\",\"has_stories\":false}";
    }

    @Test
    public void profileStoryTrayPostAndSearchAnswerWhatTheStandInHolds() {
        StoryTrayViewModel profiles = viewModel(StoryTrayViewModel.class);
        profiles.loadUserProfile("alice");
        // getCount is the total of five posts while the edges hold only the first three, which is
        // why hasNextPage is true.
        UserProfile.ProfileUser alice = value(profiles.getUserProfileLiveData()).getUser();
        assertEquals("1001", alice.getId());
        assertEquals("Alice Moreau", alice.getFullName());
        assertEquals(5, alice.getTimelineMedia().getCount());
        assertArrayEquals(new String[]{"2107", "2106", "2103"}, ids(alice.getTimelineMedia().getEdges()));
        assertTrue(alice.hasNextPage());

        UserTrayViewModel trays = viewModel(UserTrayViewModel.class);
        trays.loadTray("1002");
        // Account 1002's tray has two items, an image and then a video whose URL ends in the
        // clip's path.
        Tray bob = value(trays.getTrayLiveData());
        assertEquals("bob", bob.getUser().getUsername());
        List<? extends MediaItem> items = bob.getItems();
        assertEquals(2, items.size());
        assertTrue(items.get(0).isImage());
        assertTrue(items.get(1).isVideo());
        assertTrue(items.get(1).getVideoUrl().endsWith("/media/clip.mp4"));

        ShortCodeViewModel posts = viewModel(ShortCodeViewModel.class);
        // Looks a post up by shortcode; this one is an album of two children, the second a video.
        posts.loadShortCode("A3alb");
        UserFeedNode album = value(posts.getShortCodeLiveData()).getMedia();
        assertTrue(album.isAlbum());
        assertEquals("Weekend trip", album.getFirstCaption());
        assertEquals(2, album.getChildrens().getEdges().size());
        assertTrue(album.getChildrens().getEdges().get(1).isVideo());

        // "er" is in Dan Keller's full name and in erin's username.
        SearchViewModel search = viewModel(SearchViewModel.class);
        search.search("er");
        List<InstagramUser> users = value(search.getSearchLiveData()).getUsers();
        // The search matches full names as well as usernames, and the expected order is dan before
        // erin.
        assertArrayEquals(new String[]{"dan", "erin"}, users.stream().map(InstagramUser::getUsername).toArray());
        assertTrue(users.get(1).getProfilePicUrl().endsWith("/media/erin.jpg"));
    }

    @Test
    public void theViewerGetsTheReelsTrayAndTheTimelineInPages() {
        UserTrayViewModel home = viewModel(UserTrayViewModel.class);
        // With no argument the load asks for the viewer's own reels tray.
        home.loadUserTray();
        // alice follows bob, carla and dan: dan has no story, bob's is the newest.
        List<Tray> tray = value(home.getUserTrayLiveData()).getTray();
        assertArrayEquals(new Object[]{"bob", "carla"}, tray.stream().map(t -> t.getUser().getUsername()).toArray());

        home.loadUserTimeline(variables(""));
        UserTimeline first = value(home.getUserTimelineLiveData());
        assertArrayEquals(new String[]{"2202", "2302", "2301"}, ids(first.getTimelineMedia()));

        // The first answer's end cursor is fed back to get the second page.
        home.loadUserTimeline(variables(first.getEndCursor()));
        // The LiveData still holds the first page, so value() would return at once. Waiting for a
        // different object marks the second page's arrival.
        TestApp.until(() -> home.getUserTimelineLiveData().getValue() != first);
        assertArrayEquals(new String[]{"2201", "2401"}, ids(home.getUserTimelineLiveData().getValue().getTimelineMedia()));
    }

    @Test
    public void notFoundAnswersLeaveTheLiveDataAsTheCodeSays() {
        // A story tray: null, and the stories error.
        UserTrayViewModel home = viewModel(UserTrayViewModel.class);
        // Drains requests still in flight, so the toast checked next comes from this lookup.
        settle();
        home.loadTray("9999");
        TestApp.until(() -> ShadowToast.getLatestToast() != null);
        assertEquals(context.getString(R.string.stories_error), ShadowToast.getTextOfLatestToast());
        // A not-found tray answer posts null and shows the stories error toast.
        assertNull(home.getTrayLiveData().getValue());

        // The timeline keeps the page it had.
        home.loadUserTimeline(variables(""));
        UserTimeline first = value(home.getUserTimelineLiveData());
        // An unknown cursor keeps the LiveData on the same page object, which the reference
        // comparison below checks.
        home.loadUserTimeline(variables("nope"));
        settle();
        assertTrue(home.getUserTimelineLiveData().getValue() == first);

        // A profile is cleared and stays so.
        StoryTrayViewModel profiles = viewModel(StoryTrayViewModel.class);
        profiles.loadUserProfile("nobody");
        settle();
        // An unknown username leaves the profile LiveData null after every answer is delivered.
        assertNull(profiles.getUserProfileLiveData().getValue());

        // A profile's shortcode lookup answers null, so ProfileFragment can count every answer.
        HighlightViewModel highlights = viewModel(HighlightViewModel.class);
        settle();
        highlights.loadShortCode("A1img");
        // This lookup fills the LiveData first, so the later null shows the not-found answer
        // replaced a value rather than leaving it as it was.
        value(highlights.getShortCodeLiveData());
        highlights.loadShortCode("nope");
        TestApp.until(() -> highlights.getShortCodeLiveData().getValue() == null);
    }

    @Test
    public void withoutNetworkTheSearchShowsCheckInternetConnection() {
        SearchViewModel search = viewModel(SearchViewModel.class);
        settle();
        // Wi-Fi goes off only after settling, so earlier requests are not affected; the search
        // then toasts and never sets a result.
        Network.wifi(context, false);
        search.search("er");
        TestApp.until(() -> ShadowToast.getLatestToast() != null);

        assertEquals(context.getString(R.string.check_internet_connection), ShadowToast.getTextOfLatestToast());
        assertNull(search.getSearchLiveData().getValue());
    }
}
