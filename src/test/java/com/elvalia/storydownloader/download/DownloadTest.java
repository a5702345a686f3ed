/*
 * Saves media from the feed, from a profile viewer and from the items-loaded callback into the
 * signed-in user's folder. Each saved file is compared byte for byte with what the test server
 * serves from its media directory. The static helpers are package-visible because
 * DownloadsListTest reuses folder, served, feedRow, grant and download. Downloads are judged by
 * the shared progress bar, which must be visible right after the tap and gone once the work ends.
 * Other tests check the cached file record, the share and repost intents, and the
 * storage-permission request with its answer.
 */
package com.elvalia.storydownloader.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.VideoView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.elvalia.storydownloader.R;
import com.elvalia.storydownloader.TestApp;
import com.elvalia.storydownloader.activities.NavigationActivity;

import app.filesync.FileRecord;
import app.lib.filecache.db.record.RecordDatabaseProvider;
import app.util.DownloadItem;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {

    static File folder(String userId) {
        // Each account has one folder under external storage; for user 1001 it is
        // StoryDownloader/StoryDownloader_1001.
        return new File(Environment.getExternalStorageDirectory(), "StoryDownloader/StoryDownloader_" + userId);
    }

    static byte[] served(String name) throws Exception {
        // The path is relative to the test run's working directory:
        // stubs/server/data/media/<name>.
        return Files.readAllBytes(Paths.get("stubs", "server", "data", "media", name));
    }

    static byte[] saved(String userId, String name) throws Exception {
        return Files.readAllBytes(new File(folder(userId), name).toPath());
    }

    /** The row at that adapter position, scrolled into view. */
    static View row(RecyclerView list, int position) {
        // Waits for the adapter to hold that position, scrolls so a view holder is made for it,
        // then waits for that holder. Position 3, for example, needs at least 4 items.
        TestApp.until(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > position);
        list.scrollToPosition(position);
        TestApp.until(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** alice's feed: row 1 bob's video (clip.mp4), row 3 carla's image (portrait.jpg). */
    static View feedRow(NavigationActivity activity, int position) {
        return row(activity.findViewById(R.id.fragment_home_feed), position);
    }

    static void grant() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Taps the button, sees the progress bar on, and waits until it is off. */
    static void download(NavigationActivity activity, View button) {
        View progress = activity.getBinding().activityNavigationDownloadProgress;
        button.performClick();
        // Checked before any waiting, so the tap itself must turn the bar on. The wait then ends
        // only when the bar is GONE, not merely INVISIBLE.
        assertEquals(View.VISIBLE, progress.getVisibility());
        TestApp.until(() -> progress.getVisibility() == View.GONE);
    }

    /** Answers, as the system's permission dialog does, the storage permission request the tap made. */
    static void answer(NavigationActivity activity, int result) {
        // The permission request appears as an activity started for a result, and its names extra
        // must hold only the storage permission.
        Intent asked = shadowOf(activity).getNextStartedActivityForResult().intent;
        String[] names = asked.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, names);
        // Delivers the answer as parallel name and result arrays with one entry each, the shape
        // the permission dialog returns.
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[] {result}));
    }

    static FileRecord record(String url) {
        // Looks up the stored record for a media address and blocks until the lookup finishes.
        return RecordDatabaseProvider.instance.getRepository(RuntimeEnvironment.getApplication()).getByUrl(url).blockingGet();
    }

    @Test
    public void homeSavesAnImageAndAVideoAndADownloadAgainReusesTheRecord() throws Exception {
        grant();
        NavigationActivity activity = TestApp.login("1001").get();

        // The image comes from row 3, then the video from row 1. Each download waits for the bar
        // to clear, so the two never overlap.
        download(activity, feedRow(activity, 3).findViewById(R.id.download));
        download(activity, feedRow(activity, 1).findViewById(R.id.download));
        assertArrayEquals(served("portrait.jpg"), saved("1001", "portrait.jpg"));
        assertArrayEquals(served("clip.mp4"), saved("1001", "clip.mp4"));

        String url = TestApp.server().webUrl() + "media/portrait.jpg";
        FileRecord first = record(url);
        // Only the copy in the user's folder is removed; the record's own file stays, so the next
        // download can reuse the record.
        new File(folder("1001"), "portrait.jpg").delete();
        download(activity, feedRow(activity, 3).findViewById(R.id.download));
        FileRecord again = record(url);
        // An unchanged timestamp shows the record was reused rather than replaced, and a later
        // read time shows it was consulted.
        assertEquals(first.getTimestamp(), again.getTimestamp());
        assertTrue(again.getLastReadAt() > first.getLastReadAt());
        assertArrayEquals(served("portrait.jpg"), saved("1001", "portrait.jpg"));

        // a record whose file is gone is not reused: the item is fetched again
        new File(again.getFilePath()).delete();
        // With both the record's file and the saved copy gone, nothing is left to reuse.
        new File(folder("1001"), "portrait.jpg").delete();
        download(activity, feedRow(activity, 3).findViewById(R.id.download));
        // A newer timestamp means the refetch wrote a fresh record.
        assertTrue(record(url).getTimestamp() > first.getTimestamp());
        assertArrayEquals(served("portrait.jpg"), saved("1001", "portrait.jpg"));
    }

    @Test
    public void anItemTheServerDoesNotHaveIsSkippedAndTheRestSaved() throws Exception {
        NavigationActivity activity = TestApp.login("1001").get();
        View progress = activity.getBinding().activityNavigationDownloadProgress;
        String media = TestApp.server().webUrl() + "media/";

        // Calls the callback directly with two image items, one address the server lacks and one
        // it serves. No permission is granted in this test, yet the bar is expected to turn on.
        activity.onItemsLoaded(List.of(new DownloadItem(media + "gone.jpg", true), new DownloadItem(media + "square.jpg", true)));
        assertEquals(View.VISIBLE, progress.getVisibility());
        TestApp.until(() -> progress.getVisibility() == View.GONE);
        // The missing item leaves no file, and its failure doesn't stop the next item from being
        // saved.
        assertFalse(new File(folder("1001"), "gone.jpg").exists());
        assertArrayEquals(served("square.jpg"), saved("1001", "square.jpg"));
    }

    @Test
    public void aProfileViewerSavesAnImageAndAVideo() throws Exception {
        grant();
        NavigationActivity activity = TestApp.login("1001").get();
        activity.getBinding().bottomNavigationView.setSelectedItemId(R.id.navigation_profile);
        TestApp.until(() -> activity.findViewById(R.id.viewpager) != null);
        ViewPager pager = activity.findViewById(R.id.viewpager);
        // Waits for both profile pages before switching to the second one, whose media list holds
        // alice's posts.
        TestApp.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 2);
        pager.setCurrentItem(1);
        Fragment media = ((FragmentPagerAdapter) pager.getAdapter()).getItem(1);
        TestApp.until(() -> media.getView() != null);

        // alice's posts, newest first: 0 landscape.jpg, 3 a video (clip.mp4)
        row(media.getView().findViewById(R.id.profile_media_recyclerview), 0).performClick();
        TestApp.until(() -> activity.findViewById(R.id.display_download) != null);
        download(activity, activity.findViewById(R.id.display_download));
        activity.onBackPressed();
        // Waits for the viewer to close before opening the next post, so the following wait finds
        // the new viewer's button.
        TestApp.until(() -> activity.findViewById(R.id.display_download) == null);

        row(media.getView().findViewById(R.id.profile_media_recyclerview), 3).performClick();
        TestApp.until(() -> activity.findViewById(R.id.display_download) != null);
        // the video's address comes from its short-code lookup
        TestApp.until(() -> shadowOf((VideoView) activity.findViewById(R.id.video_view)).getVideoPath() != null);
        download(activity, activity.findViewById(R.id.display_download));

        assertArrayEquals(served("landscape.jpg"), saved("1001", "landscape.jpg"));
        assertArrayEquals(served("clip.mp4"), saved("1001", "clip.mp4"));
    }

    @Test
    public void shareOpensAChooserWithTheFileAndRepostWithoutInstagramOpensItsStorePage() throws Exception {
        NavigationActivity activity = TestApp.login("1001").get();
        ShadowActivity shadow = shadowOf(activity);
        shadow.clearNextStartedActivities(); // the login's start of this screen

        feedRow(activity, 3).findViewById(R.id.share).performClick();
        // No permission is granted before sharing, and the wait ends on the first activity started
        // after the tap.
        TestApp.until(() -> shadow.peekNextStartedActivity() != null);
        Intent chooser = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The shared file is the one the portrait.jpg record points to, not the copy in the user's
        // folder.
        File file = new File(record(TestApp.server().webUrl() + "media/portrait.jpg").getFilePath());
        // The stream must be the FileProvider content address, under the app's authority, for that
        // record file.
        assertEquals(FileProvider.getUriForFile(activity, activity.getString(R.string.authorities), file), uri);
        assertEquals("content", uri.getScheme());
        assertArrayEquals(served("portrait.jpg"), Files.readAllBytes(file.toPath()));

        feedRow(activity, 1).findViewById(R.id.repost).performClick();
        TestApp.until(() -> shadow.peekNextStartedActivity() != null);
        Intent store = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // No Instagram app is installed in the test environment, so repost opens Instagram's store
        // page.
        assertEquals("market://details?id=com.instagram.android", store.getDataString());
    }

    @Test
    public void theAskedPermissionDeniedSavesNothingAndGrantedSaves() throws Exception {
        NavigationActivity activity = TestApp.login("1001").get();
        View progress = activity.getBinding().activityNavigationDownloadProgress;

        feedRow(activity, 3).findViewById(R.id.download).performClick();
        // Nothing was granted before the tap, so it raises a request, which is denied here.
        answer(activity, PackageManager.PERMISSION_DENIED);
        // Passes through the waiting helper once, with a condition already true, before checking
        // that nothing started.
        TestApp.until(() -> true);
        assertEquals(View.GONE, progress.getVisibility());
        assertFalse(new File(folder("1001"), "portrait.jpg").exists());

        feedRow(activity, 3).findViewById(R.id.download).performClick();
        // Granting on the second request starts the download immediately, which the visible bar
        // shows before any wait.
        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertEquals(View.VISIBLE, progress.getVisibility());
        TestApp.until(() -> progress.getVisibility() == View.GONE);
        assertArrayEquals(served("portrait.jpg"), saved("1001", "portrait.jpg"));
    }
}
