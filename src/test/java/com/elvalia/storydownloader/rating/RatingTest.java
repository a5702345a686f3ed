/*
 * Robolectric tests of the two rating flows: the drawer's rate item, which shows a dialog with a
 * star bar, and a rating request fragment that appears after repeated screen checks. Helpers drive
 * each flow and read back the intents the activity started from the shadow activity's queue, which
 * clearStarted empties so later assertions see only new starts. installMailApp registers a handler
 * for mailto SENDTO intents in the shadow package manager, and that decides whether the mail path
 * starts an intent or shows a toast. The request tests count stop-restart cycles until the
 * fragment tagged "rating_request" shows, and expect none for ten cycles after it is answered.
 */
package com.elvalia.storydownloader.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.widget.RatingBar;
import android.widget.TextView;


import com.elvalia.ratelib.RatingRequestDialogFragment;
import com.elvalia.storydownloader.R;
import com.elvalia.storydownloader.TestApp;
import com.elvalia.storydownloader.activities.NavigationActivity;

import app.feedback.RateIds;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RatingTest {

    /**
     * The address a high rating must open; it is compared as a parsed Uri against the started
     * intent's data.
     */
    private static final String STORE = "market://details?id=com.elvalia.storydownloader";

    /** Installs a mail app: an activity that takes ACTION_SENDTO mailto: intents. */
    private static void installMailApp(NavigationActivity activity) {
        ComponentName mail = new ComponentName("com.example.mail", "com.example.mail.Compose");
        // The component has to exist in the shadow package manager before an intent filter can be
        // attached to it.
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(mail);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SENDTO);
        // Implicit intents started as activities only match filters that carry the default
        // category, so without it the mail handler would not resolve.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("mailto");
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(mail, filter);
    }

    /**
     * Takes the oldest started intent not yet read, or null when none is left; each call consumes
     * one.
     */
    private static Intent nextStarted(NavigationActivity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void clearStarted(NavigationActivity activity) {
        // The loop needs no body: each condition check removes one intent, so it ends once the
        // queue is empty.
        while (nextStarted(activity) != null) {
        }
    }

    /**
     * Opens the drawer's rate item, sets the stars and presses the rate button, then returns the
     * dialog so the caller can check whether it closed; the showing check fails early if the item
     * opened nothing.
     */
    private static Dialog rate(NavigationActivity activity, int stars) {
        activity.getBinding().activityNavigationNavigationView.getMenu().performIdentifierAction(R.id.nav_rate, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ((RatingBar) dialog.findViewById(R.id.rating_bar)).setRating(stars);
        dialog.findViewById(R.id.rate_button_container).performClick();
        return dialog;
    }

    @Test
    public void drawerRateFiveStarsOpensTheStoreAndTwoStarsMailsTheDetails() {
        NavigationActivity activity = TestApp.login("1001").get();
        // Empties intents started during login, so the first nextStarted below reads what the
        // rating started.
        clearStarted(activity);

        Dialog five = rate(activity, 5);
        assertFalse(five.isShowing());
        assertEquals(Uri.parse(STORE), nextStarted(activity).getData());

        // without a mail app there is nothing to open
        rate(activity, 2);
        // With no mailto handler, two stars start nothing and only a toast appears; its trailing
        // space is part of the expected text.
        assertNull(nextStarted(activity));
        assertEquals("No mailbox ", ShadowToast.getTextOfLatestToast());

        installMailApp(activity);
        rate(activity, 2);
        Intent mail = nextStarted(activity);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals(Uri.parse(activity.getString(R.string.company_email)), mail.getData());
        String body = mail.getStringExtra(Intent.EXTRA_TEXT);
        // The body is the assertion message, so a failure prints what the mail actually carried:
        // device model, app version and OS release.
        assertTrue(body, body.contains(Build.MODEL) && body.contains("AppVer: 1.0") && body.contains(Build.VERSION.RELEASE));
    }

    /** Stops and restarts the screen until the request shows, and says after how many checks. */
    private static int checksUntilRequest(ActivityController<NavigationActivity> controller) {
        // One check is a full pause, stop, restart and resume cycle; at most ten are tried, and -1
        // means none of them showed the request.
        for (int checks = 1; checks <= 10; checks++) {
            controller.pause().stop().restart().resume();
            TestApp.until(() -> true);
            if (request(controller.get()) != null) {
                return checks;
            }
        }
        return -1;
    }

    private static RatingRequestDialogFragment request(NavigationActivity activity) {
        // Found by fragment tag; null while the request is not shown.
        return (RatingRequestDialogFragment) activity.getSupportFragmentManager().findFragmentByTag("rating_request");
    }

    private static void tap(RatingRequestDialogFragment request, int id) {
        request.getDialog().findViewById(id).performClick();
        TestApp.until(() -> true);
    }

    @Test
    public void everyFifthCheckAsksAndYesThenRateOpensTheStoreOnce() {
        ActivityController<NavigationActivity> controller = TestApp.login("1001");
        NavigationActivity activity = controller.get();
        // the launch was the first check
        assertNull(request(activity));
        // The request shows on the fifth check: the launch plus four cycles.
        assertEquals(4, checksUntilRequest(controller));
        RatingRequestDialogFragment request = request(activity);
        assertEquals("Do you enjoy Story Downloader?",
                ((TextView) request.getDialog().findViewById(RateIds.irr_nudge_text)).getText().toString());
        clearStarted(activity);

        tap(request, RateIds.irr_nudge_accept_btn);
        // Accepting the nudge moves the same dialog to its rate question, so both taps go to one
        // fragment.
        tap(request, RateIds.irr_rate_accept_btn);
        assertEquals(Uri.parse(STORE), nextStarted(activity).getData());
        assertNull(request(activity));
        // After a yes, ten further checks bring no request.
        assertEquals(-1, checksUntilRequest(controller));
    }

    @Test
    public void notNowComesBackLaterAndNoThenFeedbackMailsTheApp() {
        ActivityController<NavigationActivity> controller = TestApp.login("1001");
        NavigationActivity activity = controller.get();
        // Installed before the request shows, so the feedback choice has a mail handler to offer.
        installMailApp(activity);
        assertEquals(4, checksUntilRequest(controller));

        // Back on the question: not now
        request(activity).getDialog().onBackPressed();
        // Back removes the fragment; the wait lets that removal finish before counting again.
        TestApp.until(() -> request(activity) == null);
        // After a back, five cycles are needed rather than four.
        assertEquals(5, checksUntilRequest(controller));

        clearStarted(activity);
        RatingRequestDialogFragment request = request(activity);
        tap(request, RateIds.irr_nudge_decline_btn);
        tap(request, RateIds.irr_feedback_accept_btn);
        // Feedback starts a chooser that wraps the mail intent as its EXTRA_INTENT, so the mail is
        // read from there.
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertNotNull(mail);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains(Build.MODEL));
        // Declining and sending feedback also ends the requests.
        assertEquals(-1, checksUntilRequest(controller));
    }
}
