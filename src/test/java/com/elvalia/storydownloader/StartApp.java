package com.elvalia.storydownloader;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.elvalia.storydownloader.activities.MainActivity;

import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The app's start command (see README): the Application from the manifest, then the launcher
 * activity; with -Dstart.user=<id> it signs in as that user of the stand-in server and waits for
 * the home screen. The screen is written as a PNG to -Dstart.png (default target/start.png).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        // An empty value means no login, so only the launcher activity is started.
        String user = System.getProperty("start.user", "");
        Activity activity;
        if (user.isEmpty()) {
            activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        } else {
            activity = TestApp.login(user).get();
            // Waits a fixed 3 s after login so the home screen can fill; until keeps running the
            // main looper while it waits.
            long end = System.currentTimeMillis() + 3000;
            TestApp.until(() -> System.currentTimeMillis() > end);
        }
        // Runs the pending main-thread work so the latest layout is what gets drawn.
        ShadowLooper.idleMainLooper();
        screenshot(activity, System.getProperty("start.png", "target/start.png"));
    }

    static void screenshot(Activity activity, String path) throws Exception {
        View view = activity.getWindow().getDecorView();
        // The decor view has to be laid out first, because a width or height of 0 makes
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (OutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen written to " + path);
    }
}
