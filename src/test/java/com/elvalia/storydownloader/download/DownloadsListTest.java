/*
 * Exercises the Downloads screen, which lists the files in the current account's folder and lets
 * each row be viewed, shared, reposted or deleted. Files are either downloaded through the feed
 * with DownloadTest's helpers or seeded straight into the folder, so the seeding tests grant no
 * permission. A content provider registered under the media store's authority records each delete
 * the screen sends. Rows are found by the file name they show. The empty state counts as shown
 * only when the empty view is visible and the list is hidden.
 */
package com.elvalia.storydownloader.download;

import static com.elvalia.storydownloader.download.DownloadTest.download;
import static com.elvalia.storydownloader.download.DownloadTest.feedRow;
import static com.elvalia.storydownloader.download.DownloadTest.folder;
import static com.elvalia.storydownloader.download.DownloadTest.grant;
import static com.elvalia.storydownloader.download.DownloadTest.served;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.elvalia.storydownloader.R;
import com.elvalia.storydownloader.TestApp;
import com.elvalia.storydownloader.activities.MainActivity;
import com.elvalia.storydownloader.activities.NavigationActivity;
import com.elvalia.storydownloader.db.UserViewModel;
import com.elvalia.storydownloader.fragments.DisplayDownloadFragment;
import com.elvalia.storydownloader.fragments.DownloadFragment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class DownloadsListTest {

    /** Puts a file as a download would into the user's folder. */
    static File seed(String userId, String name) throws Exception {
        // Creates the account folder if it is absent and writes the served bytes under the same
        // name, so the folder looks as it would after a download.
        File file = new File(folder(userId), name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), served(name));
        return file;
    }

    /**
     * The device's media store, which Robolectric's fake can't stand for here (it deletes only by
     * item URI): records each delete and, as a device does when no entry matches, answers 0.
     */
    public static class MediaStoreDouble extends ContentProvider {
        /**
         * Each entry is the URI, the where clause and the argument array joined by spaces, for
         * example "<images uri> _display_name = ? [portrait.jpg]". The tests compare these exact
         * strings.
         */
        final List<String> deletes = new ArrayList<>();

        @Override
        public int delete(Uri uri, String where, String[] args) {
            deletes.add(uri + " " + where + " " + Arrays.toString(args));
            // Reports zero rows deleted, so the tests can check that the screen still removes the
            // file itself.
            return 0;
        }

        @Override
        public boolean onCreate() {
            // Returning true tells the platform the provider started, so Robolectric's setup can
            // register it.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String where, String[] args, String order) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String where, String[] args) {
            return 0;
        }
    }

    static Fragment shown(NavigationActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
    }

    /** Drawer → Downloads; returns the list once the fragment's view is up. */
    static View openDownloads(NavigationActivity activity) {
        // Opens Downloads through the drawer's menu action and waits until that fragment's view
        // exists.
        activity.getBinding().activityNavigationNavigationView.getMenu().performIdentifierAction(R.id.nav_downloads, 0);
        TestApp.until(() -> shown(activity) instanceof DownloadFragment && shown(activity).getView() != null);
        return shown(activity).getView();
    }

    /** The file names the list shows, once it shows that many. */
    static Set<String> names(View downloads, int count) {
        RecyclerView list = downloads.findViewById(R.id.download_fragment_recyc);
        // Waits until both the adapter count and the attached child count equal count, so every
        // row is laid out; this holds only while all rows fit on screen. The TreeSet sorts the
        // names and drops duplicates.
        TestApp.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() == count);
        Set<String> names = new TreeSet<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.download_tab_text_view)).getText().toString());
        }
        return names;
    }

    static View row(View downloads, String name) {
        RecyclerView list = downloads.findViewById(R.id.download_fragment_recyc);
        // Searches only attached children, so the row must be on screen; if no row matches, an
        // AssertionError naming the file is thrown.
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (name.contentEquals(((TextView) row.findViewById(R.id.download_tab_text_view)).getText())) {
                return row;
            }
        }
        throw new AssertionError("no row " + name);
    }

    static boolean emptyShown(View downloads) {
        return downloads.findViewById(R.id.empty_fragment_parent).getVisibility() == View.VISIBLE
                && downloads.findViewById(R.id.download_fragment_recyc).getVisibility() == View.GONE;
    }

    @Test
    public void listsTheDownloadedImageAndVideoAndATapShowsOrPlaysIt() throws Exception {
        grant();
        NavigationActivity activity = TestApp.login("1001").get();
        // The image comes from feed row 3 and the video from row 1, so the folder holds exactly
        // these two files.
        download(activity, feedRow(activity, 3).findViewById(R.id.download));
        download(activity, feedRow(activity, 1).findViewById(R.id.download));

        View downloads = openDownloads(activity);
        assertEquals(Set.of("clip.mp4", "portrait.jpg"), names(downloads, 2));

        row(downloads, "portrait.jpg").performClick();
        // Waits until the viewer is resumed, not merely present, before reading its image view.
        TestApp.until(() -> shown(activity) instanceof DisplayDownloadFragment && shown(activity).isResumed());
        ImageView image = shown(activity).getView().findViewById(R.id.display_item_image);
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(((BitmapDrawable) image.getDrawable()).getBitmap());

        activity.onBackPressed();
        // The earlier downloads view is reused below, which works only if going back restores that
        // same fragment view.
        TestApp.until(() -> shown(activity) instanceof DownloadFragment);
        row(downloads, "clip.mp4").performClick();
        TestApp.until(() -> shown(activity) instanceof DisplayDownloadFragment && shown(activity).isResumed());
        VideoView video = shown(activity).getView().findViewById(R.id.display_item_video);
        assertEquals(View.VISIBLE, video.getVisibility());
        assertEquals(new File(folder("1001"), "clip.mp4").getAbsolutePath(), shadowOf(video).getVideoPath());
        // The video must already be started once shown, before anything prepares it.
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());

        // once prepared, a one-segment bar runs over the clip; at the clip's end it starts again
        String path = new File(folder("1001"), "clip.mp4").getAbsolutePath();
        // Registers a 3000 ms duration and zero preparation delay for the clip's path so the
        // player can prepare. The prepared player is then handed to the view's own prepared
        // listener.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(3000, 0));
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(path);
        player.prepare();
        shadowOf(video).getOnPreparedListener().onPrepared(player);
        ViewGroup bar = shown(activity).getView().findViewById(R.id.progress);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // One child in the bar means one segment for the single clip.
        assertEquals(1, bar.getChildCount());
        // Pausing first means a START state after completion must come from the completion
        // listener restarting playback.
        video.pause();
        shadowOf(video).getOnCompletionListener().onCompletion(player);
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
    }

    @Test
    public void aRowSharesRepostsAndDeletesItsFileAndTheLastDeleteShowsTheEmptyState() throws Exception {
        File image = seed("1001", "portrait.jpg");
        File video = seed("1001", "clip.mp4");
        // The recorder is registered under the media store's authority before the screen opens, so
        // the screen's media-store deletes reach it.
        MediaStoreDouble mediaStore = Robolectric.setupContentProvider(MediaStoreDouble.class, MediaStore.AUTHORITY);
        NavigationActivity activity = TestApp.login("1001").get();
        shadowOf(activity).clearNextStartedActivities(); // the login's start of this screen
        View downloads = openDownloads(activity);
        // Called only to wait until both rows are shown.
        names(downloads, 2);

        row(downloads, "portrait.jpg").findViewById(R.id.download_tab_share).performClick();
        // The share tap starts the chooser synchronously, so it is read without any wait.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream must point at the seeded file in the user's folder through the app's
        // FileProvider authority.
        assertEquals(FileProvider.getUriForFile(activity, activity.getString(R.string.authorities), image), uri);

        row(downloads, "clip.mp4").findViewById(R.id.download_tab_repost).performClick();
        assertEquals("market://details?id=com.instagram.android", shadowOf(activity).getNextStartedActivity().getDataString());

        row(downloads, "portrait.jpg").findViewById(R.id.download_tab_delete).performClick();
        // Deleting the image removes the file and sends exactly one media-store delete, to the
        // image collection by display name. The list then shrinks to the other row without showing
        // the empty state.
        assertFalse(image.exists());
        assertEquals(List.of(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + " _display_name = ? [portrait.jpg]"), mediaStore.deletes);
        assertEquals(Set.of("clip.mp4"), names(downloads, 1));
        assertFalse(emptyShown(downloads));

        row(downloads, "clip.mp4").findViewById(R.id.download_tab_delete).performClick();
        assertFalse(video.exists());
        // The video's delete goes to the video collection rather than the image one, and is the
        // second recorded.
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI + " _display_name = ? [clip.mp4]", mediaStore.deletes.get(1));
        // Once the last file is deleted the empty state appears, awaited rather than checked at
        // once.
        TestApp.until(() -> emptyShown(downloads));
    }

    @Test
    public void anEmptyFolderShowsTheEmptyStateAndSwitchingAccountListsThatUsersFolder() throws Exception {
        seed("1001", "portrait.jpg");
        // Account 1002 gets a folder that exists but holds no files.
        folder("1002").mkdirs();
        NavigationActivity first = TestApp.login("1001").get();
        // The drawer's add-account item starts the login screen. Building it from that started
        // intent and then logging in as 1002 leaves two stored accounts.
        first.getBinding().activityNavigationNavigationView.getMenu().performIdentifierAction(R.id.nav_add_account, 0);
        Robolectric.buildActivity(MainActivity.class, shadowOf(first).getNextStartedActivity()).setup();
        NavigationActivity activity = TestApp.login("1002").get();
        UserViewModel users = new ViewModelProvider(activity).get(UserViewModel.class);
        // Waits until both accounts are stored, so switching back to 1001 later has an account to
        // pick.
        TestApp.until(() -> users.getAllUsers().getValue() != null && users.getAllUsers().getValue().size() == 2);

        View downloads = openDownloads(activity);
        TestApp.until(() -> emptyShown(downloads));
        assertEquals(activity.getString(R.string.no_download),
                ((TextView) downloads.findViewById(R.id.empty_fragment_text)).getText().toString());

        // Switches accounts through the activity's callback and waits until the current user is
        // 1001. The reopened list then shows only 1001's seeded file.
        activity.onUserClick("1001");
        TestApp.until(() -> "1001".equals(users.findUser().getUserId()));
        assertEquals(Set.of("portrait.jpg"), names(openDownloads(activity), 1));
    }
}
