/*
 * Shows a full-screen splash layout with no title bar and finishes itself after a delay. The back
 * button does nothing, so the timer is the only exit this code provides.
 */
package com.elvalia.ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.view.WindowManager;

import com.elvalia.storydownloader.R;

public class AdSplashActivity extends Activity {

    public static int splashDelay = 800;

    /**
     * Copied from splashDelay when each instance is constructed, so changing splashDelay later
     * affects only activities created afterwards.
     */
    public int delayMillis = splashDelay;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.interstitial_splash_screen);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, delayMillis);
    }

    @Override
    public void onBackPressed() {

    }

}
