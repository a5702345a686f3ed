package com.elvalia.storydownloader.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.webkit.CookieManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.ViewModelProvider;
import androidx.preference.PreferenceManager;

import com.elvalia.storydownloader.Network;
import com.elvalia.storydownloader.R;
import com.elvalia.storydownloader.TestApp;
import com.elvalia.storydownloader.db.UserViewModel;
import com.elvalia.storydownloader.fragments.HomeFragment;
import com.elvalia.storydownloader.helper.ReturnMainActivity;

import app.auth.AuthDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest {

    private static UserViewModel users(NavigationActivity activity) {
        return new ViewModelProvider(activity).get(UserViewModel.class);
    }

    private static String cookie(NavigationActivity activity) {
        // Gives an empty string before any login has stored a cookie, so the contains checks fail
        // instead of throwing.
        return PreferenceManager.getDefaultSharedPreferences(activity).getString("Cookie", "");
    }

    @Test
    public void loginStoresTheUserShowsHomeAndARelaunchGoesStraightThere() {
        NavigationActivity activity = TestApp.login("1001").get();

        assertEquals("alice", users(activity).findUser().getUserName());
        assertTrue(cookie(activity).contains("ds_user_id=1001"));
        assertEquals(R.id.navigation_home, activity.getBinding().bottomNavigationView.getSelectedItemId());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer) instanceof HomeFragment);

        // With a user stored, the launcher finishes at once and forwards to NavigationActivity
        // instead of showing its login buttons.
        MainActivity relaunch = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(relaunch.isFinishing());
        assertEquals(NavigationActivity.class.getName(),
                shadowOf(relaunch).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void addAccountSwitchAndLogout() {
        NavigationActivity first = TestApp.login("1001").get();
        // The drawer's add-account item starts the launcher with source ADD_ACCOUNT. That launcher
        // stays open even though a user is stored, so a second login can run.
        first.getBinding().activityNavigationNavigationView.getMenu().performIdentifierAction(R.id.nav_add_account, 0);
        Intent addAccount = shadowOf(first).getNextStartedActivity();
        assertEquals(ReturnMainActivity.ADD_ACCOUNT, addAccount.getSerializableExtra("source"));
        assertFalse(Robolectric.buildActivity(MainActivity.class, addAccount).setup().get().isFinishing());

        // The second login keeps the first user, and the users list fills asynchronously, so the
        // wait is for exactly two entries.
        NavigationActivity second = TestApp.login("1002").get();
        UserViewModel users = users(second);
        TestApp.until(() -> users.getAllUsers().getValue() != null && users.getAllUsers().getValue().size() == 2);
        assertTrue(cookie(second).contains("ds_user_id=1002"));

        // Switching selects user 1001 and rewrites the stored cookie to that user's.
        second.onUserClick("1001");
        TestApp.until(() -> "1001".equals(users.findUser().getUserId()));
        assertTrue(cookie(second).contains("ds_user_id=1001"));

        second.getBinding().activityNavigationNavigationView.getMenu().performIdentifierAction(R.id.nav_logout, 0);
        // Logout may start another screen or finish this one, so the wait accepts either outcome.
        // Only after that does the user list shrink to the remaining account, with nobody
        // selected.
        TestApp.until(() -> shadowOf(second).getNextStartedActivity() != null || second.isFinishing());
        TestApp.until(() -> users.getAllUsers().getValue().size() == 1);
        assertNull(users.findUser());
        assertEquals("1002", users.getAllUsers().getValue().get(0).getUserId());
    }

    /** Taps Drawer → Dark mode and returns the navigation screen it leaves (AppCompat recreates it). */
    private static NavigationActivity toggleDarkMode(ActivityController<NavigationActivity> controller) {
        controller.get().getBinding().activityNavigationNavigationView.getMenu().performIdentifierAction(R.id.nav_dark_mode, 0);
        // A condition that already holds makes until idle the main looper exactly once, which lets
        // AppCompat's pending recreation run before controller.get() is read.
        TestApp.until(() -> true);
        return controller.get();
    }

    /** The screen's background and its toolbar title's colour. */
    private static void assertColours(NavigationActivity activity, int background, int text) {
        // The root's background must be a plain ColorDrawable here, otherwise the cast throws.
        assertEquals(background, ((ColorDrawable) activity.findViewById(R.id.activity_navigation_host_constraint).getBackground()).getColor());
        assertEquals(text, ((TextView) activity.findViewById(R.id.toolbar_title)).getCurrentTextColor());
    }

    @Test
    public void darkModeTurnsTheScreenDarkStaysAfterARestartAndASecondTapTurnsItLight() {
        ActivityController<NavigationActivity> controller = TestApp.login("1001");
        assertColours(controller.get(), Color.WHITE, Color.BLACK);
        assertColours(toggleDarkMode(controller), 0xFF121212, Color.WHITE);

        // a new process follows the device (in day mode), then creates the application
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM);
        // In the "notnight" configuration the device is in day mode. Dark colours after onCreate
        // can then come only from the app's own stored choice.
        RuntimeEnvironment.setQualifiers("notnight");
        RuntimeEnvironment.getApplication().onCreate();
        MainActivity relaunch = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The relaunch forwards again because the user is still stored, and its forwarding intent
        // builds the new screen.
        controller = Robolectric.buildActivity(NavigationActivity.class, shadowOf(relaunch).getNextStartedActivity()).setup();
        assertColours(controller.get(), 0xFF121212, Color.WHITE);
        // The second tap switches the restarted screen back to light.
        assertColours(toggleDarkMode(controller), Color.WHITE, Color.BLACK);
    }

    @Test
    public void cookiesWithoutAUserIdLogNobodyIn() {
        // Runs the login flow by hand with only a sessionid cookie and no ds_user_id. The onetap
        // page finishing must start nothing and leave the launcher open.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Network.wifi(main, true);
        main.findViewById(R.id.main_instagram_login_button).performClick();
        AuthDialog dialog = (AuthDialog) ShadowDialog.getLatestDialog();
        String page = "https://www.instagram.com/accounts/onetap/";
        CookieManager.getInstance().setCookie(page, "sessionid=abc");
        dialog.authClient.onPageFinished(dialog.webView, page);

        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(main.isFinishing());
    }
}
