/*
 * Checks the launcher screen when no user is stored. The activity keeps running and both login
 * buttons are visible. A login tap while offline shows the connection snackbar and no dialog. The
 * same tap while online opens an AuthDialog that is showing. Each test builds its own MainActivity
 * through Robolectric's full setup.
 */
package com.elvalia.storydownloader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.elvalia.storydownloader.Network;
import com.elvalia.storydownloader.R;

import app.auth.AuthDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void withoutStoredUserTheLoginScreenStays() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertFalse(activity.isFinishing());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_instagram_login_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.main_facebook_login_button).getVisibility());
    }

    @Test
    public void loginWithoutNetworkShowsTheNoticeAndNoDialog() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The network is set after setup and before the tap, so the tap's handler is what meets
        // the offline state.
        Network.wifi(activity, false);

        activity.findViewById(R.id.main_instagram_login_button).performClick();
        // Idling runs the main-thread work the tap queued, such as the snackbar appearing, before
        // anything is checked.
        ShadowLooper.idleMainLooper();

        assertNull(ShadowDialog.getLatestDialog());
        // The snackbar's message view carries the Material library's snackbar_text id, so it is
        // found from the window's decor view and not from the activity's own layout.
        TextView snackbarText = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(activity.getString(R.string.check_internet_connection), snackbarText.getText().toString());
    }

    @Test
    public void loginWithNetworkOpensTheAuthDialog() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Network.wifi(activity, true);

        // This test taps the Facebook button, while the offline test taps the Instagram one. The
        // dialog is checked without idling, so it must already be open once the click returns.
        activity.findViewById(R.id.main_facebook_login_button).performClick();

        assertTrue(ShadowDialog.getLatestDialog() instanceof AuthDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
