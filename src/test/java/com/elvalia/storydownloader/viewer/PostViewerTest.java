/*
 * Robolectric tests of the post viewers opened from the media grid of alice's profile. open logs
 * in as alice on her own profile tab or as bob reaching her through search, moves to the media
 * tab, clicks the first post whose type name matches, and returns the viewer fragment on top. With
 * external storage writing granted, a download lands in a folder named after the viewer, which
 * saved lists; the heart check watches bob's favourite record for alice through UserViewModel's
 * LiveData. open sets activity and viewerId, so it must run before the other helpers in each test.
 */
package com.elvalia.storydownloader.viewer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elvalia.storydownloader.R;
import com.elvalia.storydownloader.TestApp;
import com.elvalia.storydownloader.activities.NavigationActivity;
import com.elvalia.storydownloader.db.UserViewModel;
import com.elvalia.storydownloader.fragments.DisplayAlbumFragment;
import com.elvalia.storydownloader.fragments.DisplayFragment;
import com.elvalia.storydownloader.fragments.DisplayMediaFragment;
import com.elvalia.storydownloader.fragments.ProfileFragment;
import com.elvalia.storydownloader.profile.ProfileFragmentTest;
import com.elvalia.storydownloader.retrofit.model.UserFeedEdge;

import app.adapters.MediaAdapter;
import app.favorites.data.FavUser;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Posts on alice's profile, newest first: A5img, A4img (images), A3alb (image, video), A2vid, A1img. */
@RunWith(RobolectricTestRunner.class)
public class PostViewerTest {

    private NavigationActivity activity;
    /**
     * The logged-in user's id; it also names the folder downloads are expected in.
     */
    private String viewerId;

    /**
     * Logs in as alice (her own profile tab) or as bob (alice's profile from a search), then opens
     * the first post of that kind on the media tab.
     */
    private <T extends DisplayFragment> T open(boolean own, String type, Class<T> viewer) {
        // Granted before login so the download button's file write is allowed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        viewerId = own ? "1001" : "1002";
        activity = TestApp.login(viewerId).get();
        activity.getBinding().bottomNavigationView.setSelectedItemId(own ? R.id.navigation_profile : R.id.navigation_search);
        ProfileFragment profile = own ? ProfileFragmentTest.top(activity, ProfileFragment.class)
                : ProfileFragmentTest.openFromSearch(activity, "alice");
        ((ViewPager) profile.getView().findViewById(R.id.viewpager)).setCurrentItem(1);
        RecyclerView grid = ProfileFragmentTest.grid(ProfileFragmentTest.tab(profile, 1));
        // Waits until all five posts are bound, so the scan below sees the full list.
        TestApp.until(() -> grid.getAdapter().getItemCount() == 5);
        List<UserFeedEdge> posts = ((MediaAdapter) grid.getAdapter()).medias;
        int position = 0;
        // Linear scan for the first post of the type; newest first, so "GraphImage" stops at
        // position 0 on A5img. A type with no post runs past the list's end and throws.
        while (!type.equals(posts.get(position).getNode().getTypename())) {
            position++;
        }
        ProfileFragmentTest.row(grid, position).performClick();
        return ProfileFragmentTest.top(activity, viewer);
    }

    private String[] saved() {
        String name = RuntimeEnvironment.getApplication().getString(R.string.story_saver_filename);
        // The folder is external storage, then the name, then the name with "_" and the viewer id;
        // File.list gives null when it does not exist, mapped to an empty array.
        String[] names = new File(Environment.getExternalStorageDirectory(), name + "/" + name + "_" + viewerId).list();
        return names == null ? new String[0] : names;
    }

    private void assertDownloads(DisplayFragment viewer, String extension) {
        viewer.getView().findViewById(R.id.display_download).performClick();
        TestApp.until(() -> saved().length == 1);
        // Exactly one file must be saved, and its name is the assertion message if the extension
        // does not match.
        assertTrue(saved()[0], saved()[0].endsWith(extension));
    }

    /** Taps the heart twice: alice becomes bob's favourite, then stops being one. */
    private void assertHeartToggles(DisplayFragment viewer) {
        LiveData<FavUser> alice = new ViewModelProvider(activity).get(UserViewModel.class).getFavUser("1002", "alice");
        // An observer keeps the LiveData active, so getValue follows database changes; the
        // callback itself does nothing.
        alice.observeForever(user -> { });
        View heart = viewer.getView().findViewById(R.id.display_fav);
        assertEquals(View.VISIBLE, heart.getVisibility());

        heart.performClick();
        // The record is written first, then the icon is checked by the drawable resource it was
        // created from.
        TestApp.until(() -> alice.getValue() != null);
        TestApp.until(() -> shadowOf(((ImageView) heart).getDrawable()).getCreatedFromResId() == R.drawable.ic_favorite_added);

        heart.performClick();
        // The second tap removes the record, so the value goes back to null.
        TestApp.until(() -> alice.getValue() == null);
        TestApp.until(() -> shadowOf(((ImageView) heart).getDrawable()).getCreatedFromResId() == R.drawable.ic_favorite);
    }

    @Test
    public void imagePostOpensFittedToTheScreenDownloadsAndItsHeartToggles() {
        DisplayMediaFragment viewer = open(false, "GraphImage", DisplayMediaFragment.class);

        ImageView image = viewer.getView().findViewById(R.id.image_view);
        ProfileFragmentTest.assertLoaded(image);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertEquals(ImageView.ScaleType.FIT_CENTER, image.getScaleType());
        // Width and height equal to the viewer's view mean the image fills the whole screen.
        assertEquals(viewer.getView().getWidth(), image.getWidth());
        assertEquals(viewer.getView().getHeight(), image.getHeight());
        assertDownloads(viewer, ".jpg");
        assertHeartToggles(viewer);
    }

    @Test
    public void videoPostOnTheOwnProfilePlaysTheVideoLookedUpByShortcodeAndDownloadsIt() {
        // As alice on her own profile, "GraphVideo" picks A2vid, the first video post.
        DisplayMediaFragment viewer = open(true, "GraphVideo", DisplayMediaFragment.class);

        VideoView video = viewer.getView().findViewById(R.id.video_view);
        TestApp.until(video::isPlaying);
        // Only the end of the path is checked, so any host or directory in front of the file
        // passes.
        assertTrue(shadowOf(video).getVideoPath().endsWith("/media/clip.mp4"));
        assertEquals(View.GONE, viewer.getView().findViewById(R.id.image_view).getVisibility());
        // no heart for the own account
        assertEquals(View.GONE, viewer.getView().findViewById(R.id.display_fav).getVisibility());
        assertDownloads(viewer, ".mp4");
    }

    @Test
    public void albumOpensOnOneOfNShowsTwoAfterASwipeAndDownloadsTheShownItem() {
        // "GraphSidecar" picks A3alb, whose first item is the image.
        DisplayAlbumFragment viewer = open(false, "GraphSidecar", DisplayAlbumFragment.class);

        TextView counter = viewer.getView().findViewById(R.id.display_album_id_count);
        // The counter shows the shown position counted from one, over the item count.
        TestApp.until(() -> "1/2".equals(counter.getText().toString()));
        ViewPager pager = viewer.getView().findViewById(R.id.album_viewPager);
        assertNotNull(pager.getAdapter());
        pager.setCurrentItem(1);
        // Read right after setCurrentItem with no wait, so the counter has to update during the
        // page change.
        assertEquals("2/2", counter.getText().toString());
        // the second item is the album's video
        assertDownloads(viewer, ".mp4");
        assertHeartToggles(viewer);
    }
}
