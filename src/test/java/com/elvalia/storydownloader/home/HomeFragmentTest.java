/*
 * Drives the home screen under Robolectric after a login, then reads the story tray and the feed
 * back from their views. The public static helpers scroll the feed's RecyclerView until a row is
 * laid out, then return its holder. Other helpers reach into row 0 to read the tray's usernames
 * and ring colours, and other test classes can reuse them. The tests cover four things. The tray
 * reorders once stories are marked seen, and each feed position gets its own holder class as a
 * second page loads. An album shares the page on screen, and the single player loads only a video
 * row's clip. An account that follows nobody gets an empty feed.
 */
package com.elvalia.storydownloader.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elvalia.storydownloader.R;
import com.elvalia.storydownloader.TestApp;
import com.elvalia.storydownloader.activities.NavigationActivity;
import com.elvalia.storydownloader.adapters.TimelineAdapter;
import com.elvalia.storydownloader.custom_view.CircleImageView;
import com.elvalia.storydownloader.custom_view.VideoPlayerRecyclerView;
import com.elvalia.storydownloader.db.UserViewModel;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

import app.favorites.data.LatestMedia;
import app.network.viewmodel.StoriesViewModel;
import app.profile.holder.AdItemViewHolder;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Home: the story tray and the feed of the followed accounts (stand-in data: bob follows alice and erin). */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * The lookup goes through the activity, so it returns the feed of whichever home layout is
     * attached at call time, or null before that layout exists.
     */
    public static VideoPlayerRecyclerView feed(NavigationActivity activity) {
        return activity.findViewById(R.id.fragment_home_feed);
    }

    /** Scrolls the feed to that row and returns its holder. */
    public static RecyclerView.ViewHolder row(VideoPlayerRecyclerView feed, int position) {
        ((LinearLayoutManager) feed.getLayoutManager()).scrollToPositionWithOffset(position, 0);
        // Scrolling only requests a layout, so the holder for the position exists only after a
        // later layout pass; the wait covers that. Offset 0 puts the row at the top of the feed,
        // which settleAt relies on.
        TestApp.until(() -> feed.findViewHolderForAdapterPosition(position) != null);
        return feed.findViewHolderForAdapterPosition(position);
    }

    public static RecyclerView tray(VideoPlayerRecyclerView feed) {
        // Position 0 of the feed is the header row that holds the tray's own horizontal
        // RecyclerView, so every tray helper scrolls the feed back to the top first.
        return row(feed, 0).itemView.findViewById(R.id.timeline_tray_recycler_view);
    }

    /** The tray's usernames in their order on screen. */
    public static List<String> trayNames(VideoPlayerRecyclerView feed) {
        RecyclerView tray = tray(feed);
        List<String> names = new ArrayList<>();
        // Reads laid-out child views, not adapter data, so the names come out in on-screen order
        // and only visible items count; two followed accounts with stories give two names.
        for (int i = 0; i < tray.getChildCount(); i++) {
            names.add(((TextView) tray.getChildAt(i).findViewById(R.id.story_username_text)).getText().toString());
        }
        return names;
    }

    /** Ring colour of the tray's i-th user: magenta unseen, black seen. */
    public static int ring(VideoPlayerRecyclerView feed, int i) {
        // i is a child index of the tray, the same order trayNames returns.
        return ((CircleImageView) tray(feed).getChildAt(i).findViewById(R.id.story_profile_pic)).getBorderColor();
    }

    private static void assertRow(RecyclerView.ViewHolder holder, Class<?> kind, String caption) {
        // The exact class is compared, so a subclass of the expected holder would not match.
        assertEquals(kind, holder.getClass());
        // The caption view joins the username and the caption with four spaces, e.g. "alice
        // Sunset".
        assertEquals(caption, ((TextView) holder.itemView.findViewById(R.id.caption)).getText().toString());
    }

    @Test
    public void theTrayShowsUnseenFirstAndTheFeedDrawsEachKindPageByPage() {
        // Account 1002's first page gives five adapter items, counting the tray header at position
        // 0.
        NavigationActivity activity = TestApp.login("1002").get();
        VideoPlayerRecyclerView feed = feed(activity);
        // Waits for both the tray and the first page, so the assertions below do not race the
        // network answers.
        TestApp.until(() -> trayNames(feed).size() == 2 && feed.getAdapter().getItemCount() == 5);
        // Before anything is marked seen, unseen accounts lead and the first ring is magenta.
        assertEquals(Arrays.asList("erin", "alice"), trayNames(feed));
        assertEquals(Color.MAGENTA, ring(feed, 0));

        // erin's stories are seen: she moves behind alice with a black ring
        new ViewModelProvider(activity).get(UserViewModel.class)
                .insertLatestSeenMedia(new LatestMedia("1002", "1005", 1700090250L));
        // Inserting a seen record for viewer 1002 and owner 1005 re-sorts the tray only once the
        // database change reaches the UI, hence the wait for the new order.
        TestApp.until(() -> trayNames(feed).equals(Arrays.asList("alice", "erin")));
        assertEquals(Color.MAGENTA, ring(feed, 0));
        assertEquals(Color.BLACK, ring(feed, 1));

        // Positions 1 to 3 are the first page's posts; the album at 3 starts its counter at page 1
        // of 2.
        assertRow(row(feed, 1), TimelineAdapter.ImageViewHolder.class, "alice    Sunset");
        assertRow(row(feed, 2), TimelineAdapter.ImageViewHolder.class, "alice    Reading");
        RecyclerView.ViewHolder album = row(feed, 3);
        assertRow(album, TimelineAdapter.AlbumViewHolder.class, "alice    Weekend trip");
        assertEquals("1/2", ((TextView) album.itemView.findViewById(R.id.album_id_count)).getText().toString());

        // Scrolling far past the last row makes the feed fetch its next page. The count goes from
        // 5 to 7, with the ad row at 4, then the video and the image post.
        feed.scrollBy(0, 10_000);
        TestApp.until(() -> feed.getAdapter().getItemCount() > 5);
        assertEquals(7, feed.getAdapter().getItemCount());
        assertEquals(AdItemViewHolder.class, row(feed, 4).getClass());
        assertRow(row(feed, 5), TimelineAdapter.VideoPlayerViewHolder.class, "alice    Waves");
        assertRow(row(feed, 6), TimelineAdapter.ImageViewHolder.class, "alice    Morning coffee");
    }

    @Test
    public void anAlbumSharesThePageOnScreenUpToItsLast() throws Exception {
        // Account 1001's first page also has five items, with the three-image album at position 2.
        NavigationActivity activity = TestApp.login("1001").get();
        ShadowActivity shadow = shadowOf(activity);
        // Drops activities started during login, so the next started activity read below is the
        // one the share click launches.
        shadow.clearNextStartedActivities();
        // alice's feed: row 2 is carla's album Garden (square.jpg, landscape.jpg, portrait.jpg)
        TestApp.until(() -> feed(activity).getAdapter().getItemCount() == 5);
        RecyclerView.ViewHolder album = row(feed(activity), 2);
        ViewPager pager = album.itemView.findViewById(R.id.album_viewPager);
        // Stepping one page at a time to the last page sets the counter to 3/3, so the share
        // should pick the third image.
        pager.setCurrentItem(1);
        pager.setCurrentItem(2);
        assertEquals("3/3", ((TextView) album.itemView.findViewById(R.id.album_id_count)).getText().toString());

        album.itemView.findViewById(R.id.share).performClick();
        TestApp.until(() -> shadow.peekNextStartedActivity() != null);
        // The started activity wraps the send intent in EXTRA_INTENT, and that intent's
        // EXTRA_STREAM is the URI of the copied file.
        Intent send = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Dropping the /external_files/ segment maps the URI path onto the app's external files
        // directory. The copied file is then compared byte for byte with portrait.jpg, the album's
        // third image.
        File file = new File(activity.getExternalFilesDir(null), uri.getPath().replace("/external_files/", ""));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/server/data/media/portrait.jpg")), Files.readAllBytes(file.toPath()));
    }

    /** The feed's one video player (a private field of the view). */
    private static SimpleExoPlayer player(VideoPlayerRecyclerView feed) throws Exception {
        // The field is found by its declared name, so renaming it in VideoPlayerRecyclerView
        // breaks this helper at run time rather than at compile time.
        Field field = VideoPlayerRecyclerView.class.getDeclaredField("player");
        field.setAccessible(true);
        return (SimpleExoPlayer) field.get(feed);
    }

    private static String playing(VideoPlayerRecyclerView feed) throws Exception {
        MediaItem item = player(feed).getCurrentMediaItem();
        // Yields the last path segment of the loaded item's URI, e.g. clip.mp4, or null when no
        // item is loaded.
        return item == null ? null : item.playbackProperties.uri.getLastPathSegment();
    }

    /** A short drag from that row at the top, to where the scroll settles (the feed then picks its video). */
    private static void settleAt(VideoPlayerRecyclerView feed, int position, int dy) {
        // Lays the row out at the top first, so the drag of dy pixels always starts from the same
        // place.
        row(feed, position);
        feed.smoothScrollBy(0, dy);
        TestApp.until(() -> {
            // Each poll moves the main looper clock on 100 ms so the smooth scroll's frames run.
            // The loop ends when the scroll is idle, after the feed has picked what to play.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return feed.getScrollState() == RecyclerView.SCROLL_STATE_IDLE;
        });
    }

    @Test
    public void onlyAVideoRowPlaysAndItPlaysItsOwnPost() throws Exception {
        NavigationActivity activity = TestApp.login("1002").get();
        VideoPlayerRecyclerView feed = feed(activity);
        // Both pages must be loaded, seven rows in all, so that positions 4 to 6 exist for the
        // drags below.
        TestApp.until(() -> feed.getAdapter().getItemCount() == 5);
        feed.scrollBy(0, 10_000);
        TestApp.until(() -> feed.getAdapter().getItemCount() == 7);

        // the list's end: its last row is an image, so nothing is loaded (not the ad row with post 2's image)
        settleAt(feed, 5, 10_000);
        assertNull(playing(feed));

        // A 1 px drag with the video row at the top keeps it in view, so its own clip is the one
        // loaded.
        settleAt(feed, 5, 1);
        assertEquals("clip.mp4", playing(feed));
        // The video row gets a click listener.
        assertTrue(row(feed, 5).itemView.hasOnClickListeners());

        // the ad row: the video stops, no other row's post is loaded
        settleAt(feed, 4, 1);
        // clip.mp4 stays the current item while the playback state drops to STATE_IDLE, so the
        // loaded item did not change even though playback stopped.
        assertEquals("clip.mp4", playing(feed));
        assertEquals(Player.STATE_IDLE, player(feed).getPlaybackState());
    }

    @Test
    public void aUserWhoFollowsNobodySeesAnEmptyFeedAndNoError() {
        // Account 1004 follows nobody.
        NavigationActivity activity = TestApp.login("1004").get();
        StoriesViewModel loader = StoriesViewModel.getInstance();
        // The test waits on the singleton loader's two LiveData values rather than on the views,
        // so both answers have arrived before the checks.
        TestApp.until(() -> loader.getTimelineLiveData().getValue() != null && loader.getUserTrayLiveData().getValue() != null);
        VideoPlayerRecyclerView feed = feed(activity);

        // Only the tray header remains in the feed, its tray adapter is empty, and the line under
        // the tray is hidden.
        assertEquals(1, feed.getAdapter().getItemCount());
        assertEquals(0, tray(feed).getAdapter().getItemCount());
        assertEquals(View.GONE, row(feed, 0).itemView.findViewById(R.id.black_line).getVisibility());
        // No toast and an activity still running show that an empty answer is not handled as an
        // error.
        assertNull(ShadowToast.getLatestToast());
        assertFalse(activity.isFinishing());
    }
}
