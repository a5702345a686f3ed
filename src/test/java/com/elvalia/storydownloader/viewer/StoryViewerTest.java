/*
 * Robolectric tests of the story viewer, opened from the home feed's tray and from a profile
 * highlight, driven by touches on its touch layer and by advancing the main looper clock. A tap at
 * LEFT goes back, MIDDLE pauses or resumes, RIGHT resumes when paused or else goes forward; a
 * finger lifted lower than it landed is a swipe that closes the viewer. Progress is read from the
 * scaleX of each segment's fill view, and videos are made ready by hand in prepare. The tests also
 * check that a fully watched tray entry sorts last with a black ring, and how pausing works with
 * the app going to the background and back.
 */
package com.elvalia.storydownloader.viewer;

import static com.elvalia.storydownloader.home.HomeFragmentTest.feed;
import static com.elvalia.storydownloader.home.HomeFragmentTest.ring;
import static com.elvalia.storydownloader.home.HomeFragmentTest.tray;
import static com.elvalia.storydownloader.home.HomeFragmentTest.trayNames;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalia.storydownloader.R;
import com.elvalia.storydownloader.TestApp;
import com.elvalia.storydownloader.activities.NavigationActivity;
import com.elvalia.storydownloader.fragments.DisplayHighlightDetailFragment;
import com.elvalia.storydownloader.fragments.ProfileFragment;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * The story viewer (stand-in data: alice follows bob, with an image then a video story, and carla,
 * with one image story; alice's highlight "Travel" holds an image then a video).
 */
@RunWith(RobolectricTestRunner.class)
public class StoryViewerTest {
    // the fragment's touch layer splits the 320 px wide screen in fifths
    private static final float LEFT = 20f;
    /**
     * In the 320 px screen each fifth is 64 px wide: 20 lies in the first, 160 in the third (128
     * to 192) and 300 in the last.
     */
    private static final float MIDDLE = 160f;
    private static final float RIGHT = 300f;

    private static void advance(long ms) {
        // Runs every main looper task falling due within ms, moving the clock forward as it goes.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static Fragment top(NavigationActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** The opened viewer's view, once its first story is on screen. */
    private static View openedViewer(NavigationActivity activity) {
        // The viewer must be on top and resumed, then its first image must be drawn, before
        // touches are sent.
        TestApp.until(() -> top(activity) instanceof DisplayHighlightDetailFragment && top(activity).isResumed());
        View viewer = top(activity).requireView();
        TestApp.until(() -> ((ImageView) viewer.findViewById(R.id.image_view)).getDrawable() != null);
        return viewer;
    }

    /** A finger down and up on the viewer's touch layer; a swipe when the two heights differ. */
    private static void touch(View viewer, float x, float upY) {
        View layer = viewer.findViewById(R.id.constraint);
        // Both events share the down time t; the up comes 40 ms later, a short press rather than a
        // long one.
        long t = SystemClock.uptimeMillis();
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 200f, 0));
        // Down is always at y 200, so upY 400 makes a 200 px downward swipe while 200 makes a tap.
        layer.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x, upY, 0));
        TestApp.until(() -> true);
    }

    private static void tap(View viewer, float x) {
        touch(viewer, x, 200f);
    }

    /** How far segment i of the story progress bar is filled, 0 to 1. */
    private static float fill(View viewer, int i) {
        ViewGroup bar = viewer.findViewById(R.id.progress);
        // Each segment is a group whose first child is stretched by scaleX, from 0 empty to 1
        // full.
        return ((ViewGroup) bar.getChildAt(i)).getChildAt(0).getScaleX();
    }

    private static boolean showsVideo(View viewer) {
        return viewer.findViewById(R.id.video_view).getVisibility() == View.VISIBLE
                && viewer.findViewById(R.id.image_view).getVisibility() == View.GONE;
    }

    /** The platform's player has the video ready (Robolectric plays no media). */
    private static void prepare(View viewer, int durationMs) throws Exception {
        VideoView video = viewer.findViewById(R.id.video_view);
        String path = shadowOf(video).getVideoPath();
        // The media info is registered for the path before setDataSource, so prepare has a
        // duration for that source.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        // The duration is set on the shadow view too, as it is separate from the player's.
        shadowOf(video).setDuration(durationMs);
        // Calls the listener the viewer set on its video with the prepared player, as the platform
        // would once ready.
        shadowOf(video).getOnPreparedListener().onPrepared(player);
    }

    @Test
    public void aTrayTapPlaysThatUsersStoriesAndAfterTheLastTheTrayIsSeenAndSortsLast() throws Exception {
        NavigationActivity activity = TestApp.login("1001").get();
        // Both trays unseen, bob comes first; tapping child 0 opens bob.
        TestApp.until(() -> trayNames(feed(activity)).equals(Arrays.asList("bob", "carla")));
        tray(feed(activity)).getChildAt(0).performClick();

        View viewer = openedViewer(activity);
        assertEquals("bob", ((TextView) viewer.findViewById(R.id.display_username)).getText().toString());
        assertEquals(2, ((ViewGroup) viewer.findViewById(R.id.progress)).getChildCount());
        advance(1000);
        float first = fill(viewer, 0);
        // After one second the first image is partly through its time: neither empty nor full.
        assertTrue(first > 0f && first < 1f);

        tap(viewer, MIDDLE); // pauses: time passes, nothing moves
        advance(8000);
        // A delta of 0 demands the exact same fill, so even a small move while paused fails.
        assertEquals(first, fill(viewer, 0), 0f);
        assertTrue(top(activity) instanceof DisplayHighlightDetailFragment);

        tap(viewer, RIGHT); // a tap while paused resumes
        tap(viewer, RIGHT); // next: bob's video, the first segment stays full
        assertTrue(showsVideo(viewer));
        prepare(viewer, 3000);
        advance(1000);
        // Moving on fills the earlier segment completely while the video's own segment starts
        // filling.
        assertEquals(1f, fill(viewer, 0), 0f);
        assertTrue(fill(viewer, 1) > 0f && fill(viewer, 1) < 1f);

        tap(viewer, LEFT); // back to the image
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.image_view).getVisibility());
        // Going back resets the video's segment to empty.
        assertEquals(0f, fill(viewer, 1), 0f);

        tap(viewer, RIGHT); // the video played to its end closes the viewer
        assertTrue(showsVideo(viewer));
        prepare(viewer, 3000);
        // 3000 ms is the whole duration given to prepare, so the video reaches its end.
        advance(3000);
        TestApp.until(() -> !(top(activity) instanceof DisplayHighlightDetailFragment));

        TestApp.until(() -> trayNames(feed(activity)).equals(Arrays.asList("carla", "bob")));
        // The unseen carla now comes first with a magenta ring; the watched bob is last and black.
        assertEquals(Color.MAGENTA, ring(feed(activity), 0));
        assertEquals(Color.BLACK, ring(feed(activity), 1));
    }

    @Test
    public void aStoryResumedByATapOrByComingBackToTheAppMovesOnFromWhereItWas() {
        ActivityController<NavigationActivity> app = TestApp.login("1001");
        NavigationActivity activity = app.get();
        TestApp.until(() -> trayNames(feed(activity)).equals(Arrays.asList("bob", "carla")));
        tray(feed(activity)).getChildAt(0).performClick();
        View viewer = openedViewer(activity);

        tap(viewer, MIDDLE); // pauses
        tap(viewer, MIDDLE); // resumes: the image still moves on to bob's video in its time
        // The image still finishes its remaining time within 6.5 s after the resume, showing
        // paused time is not lost.
        advance(6500);
        assertTrue(showsVideo(viewer));

        tap(viewer, LEFT); // back to the image, then the app is away for longer than its time
        advance(1000);
        app.pause().stop();
        advance(8000);
        app.restart().resume();
        // After eight seconds away the image is still shown, so time spent in the background does
        // not count.
        assertFalse(showsVideo(viewer));
        // Destroyed at the end so the viewer's timers stop with the test.
        app.pause().stop().destroy();
    }

    @Test
    public void theViewerUnderAProfileOpenedFromItStaysPausedWhenTheAppComesBack() {
        ActivityController<NavigationActivity> app = TestApp.login("1001");
        NavigationActivity activity = app.get();
        TestApp.until(() -> trayNames(feed(activity)).equals(Arrays.asList("bob", "carla")));
        // Child 1 is carla, who has one image story.
        tray(feed(activity)).getChildAt(1).performClick();
        openedViewer(activity).findViewById(R.id.display_user_details).performClick();
        TestApp.until(() -> top(activity) instanceof ProfileFragment);

        app.pause().stop();
        app.restart().resume();
        advance(8000); // longer than carla's one story, whose end would close the screen on top
        assertTrue(top(activity) instanceof ProfileFragment);
        app.pause().stop().destroy();
    }

    @Test
    public void aSwipeClosesTheViewerAsSeenAndAProfileHighlightPlaysTheSameWay() throws Exception {
        NavigationActivity activity = TestApp.login("1001").get();
        TestApp.until(() -> trayNames(feed(activity)).equals(Arrays.asList("bob", "carla")));
        tray(feed(activity)).getChildAt(1).performClick();
        View viewer = openedViewer(activity);
        assertEquals("carla", ((TextView) viewer.findViewById(R.id.display_username)).getText().toString());
        touch(viewer, MIDDLE, 400f);
        TestApp.until(() -> !(top(activity) instanceof DisplayHighlightDetailFragment));
        // carla was already second, so only her ring changes to black and the order stays the
        // same.
        TestApp.until(() -> ring(feed(activity), 1) == Color.BLACK);
        assertEquals(Arrays.asList("bob", "carla"), trayNames(feed(activity)));

        activity.getBinding().bottomNavigationView.setSelectedItemId(R.id.navigation_profile);
        TestApp.until(() -> {
            // The profile's views may not exist yet, so the list is looked up on each poll and
            // null is allowed.
            RecyclerView highlights = activity.findViewById(R.id.profile_fragment_highlights);
            return highlights != null && highlights.getChildCount() == 2;
        });
        RecyclerView highlights = activity.findViewById(R.id.profile_fragment_highlights);
        assertEquals("Travel", ((TextView) highlights.getChildAt(0).findViewById(R.id.story_username_text)).getText().toString());
        highlights.getChildAt(0).performClick();

        View highlight = openedViewer(activity);
        advance(1000);
        // A highlight's first image fills over time just like a tray story.
        assertTrue(fill(highlight, 0) > 0f);
        tap(highlight, RIGHT);
        assertTrue(showsVideo(highlight));
        prepare(highlight, 4000);
        advance(1000);
        assertEquals(1f, fill(highlight, 0), 0f);
        // 1000 plus 3000 ms reach the 4000 ms video's end, which closes the highlight viewer.
        advance(3000);
        TestApp.until(() -> !(top(activity) instanceof DisplayHighlightDetailFragment));
    }
}
