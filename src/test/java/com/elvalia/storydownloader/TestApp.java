package com.elvalia.storydownloader;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.CookieManager;

import com.elvalia.storydownloader.activities.MainActivity;
import com.elvalia.storydownloader.activities.NavigationActivity;
import com.elvalia.storydownloader.db.User;
import com.elvalia.storydownloader.db.UserViewModel;

import androidx.lifecycle.ViewModelProvider;
import androidx.startup.InitializationProvider;

import app.auth.AuthDialog;

import com.squareup.picasso.PicassoProvider;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.server.StubServer;

/**
 * What the tests share: the stand-in server the app is pointed at, waiting for the app's
 * background work, and the login as the browser would finish it.
 */
public final class TestApp {
    private static StubServer server;

    private TestApp() {
    }

    /** Starts the stand-in server once and points the app's base URLs at it. */
    public static synchronized StubServer server() {
        // Only the first call starts the server; synchronized stops two threads from starting two
        // servers.
        if (server == null) {
            // Retrofit hands its answers to the main thread only on Android's VM; Robolectric runs on
            // the JVM, so Retrofit is told which VM the app runs on before it looks.
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            // The builder is made only for that lookup. The property is restored right after, so
            // later code sees the real VM name.
            new retrofit2.Retrofit.Builder();
            System.setProperty("java.vm.name", vm);
            // Port 0 lets the system pick a free port.
            server = StubServer.start(0);
            // Set before the app reads its base URLs, so this must run before the first activity
            // starts.
            System.setProperty("storydownloader.web.url", server.webUrl());
            System.setProperty("storydownloader.api.url", server.apiUrl());
        }
        return server;
    }

    /**
     * Creates the libraries' content providers, which a device creates at the app's start and
     * Robolectric only on first use (Picasso takes its context from its provider).
     */
    public static void startProviders() {
        // The authorities are the package name plus each library's suffix; a different string
        // registers a provider that no one queries.
        Robolectric.setupContentProvider(PicassoProvider.class, "com.elvalia.storydownloader.com.squareup.picasso");
        Robolectric.setupContentProvider(InitializationProvider.class, "com.elvalia.storydownloader.androidx-startup");
    }

    /** Runs the main looper until the condition holds (10 s at most). */
    public static void until(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Idles before every check, so the condition always sees the latest main-thread work.
            ShadowLooper.idleMainLooper();
            if (condition.getAsBoolean()) {
                return;
            }
            // After the condition's last check, the test fails instead of looping forever.
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // The pause gives background threads time to post their results to the main
                // looper.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Logs in from the launcher as the stand-in user with that id: the login button, then the
     * sign-in page's cookies, as the browser leaves them, and its /onetap page finishing. Returns
     * the started navigation screen once the user is stored and selected.
     */
    public static ActivityController<NavigationActivity> login(String userId) {
        server();
        startProviders();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The network has to be on, or the button shows a notice instead of the dialog.
        Network.wifi(main, true);
        main.findViewById(R.id.main_instagram_login_button).performClick();
        AuthDialog dialog = (AuthDialog) ShadowDialog.getLatestDialog();
        String page = "https://www.instagram.com/accounts/onetap/?next=%2F";
        // The cookies are set for this page before onPageFinished, so the client finds ds_user_id
        // and sessionid when it reads them.
        CookieManager.getInstance().setCookie(page, "ds_user_id=" + userId);
        CookieManager.getInstance().setCookie(page, "sessionid=session" + userId);
        dialog.authClient.onPageFinished(dialog.webView, page);
        // The login only records the start of the navigation screen; that intent is taken here and
        // the screen is started by hand.
        Intent next = shadowOf(main).getNextStartedActivity();
        ActivityController<NavigationActivity> controller = Robolectric.buildActivity(NavigationActivity.class, next).setup();
        UserViewModel users = new ViewModelProvider(controller.get()).get(UserViewModel.class);
        // The user is stored in the background, so this waits until the stored user has this id.
        until(() -> {
            User user = users.findUser();
            return user != null && user.getUserId().equals(userId);
        });
        return controller;
    }
}
