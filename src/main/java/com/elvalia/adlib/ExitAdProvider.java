package com.elvalia.adlib;

import android.app.Activity;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.elvalia.storydownloader.R;

/**
 * The exit-screen native ad of activity_nav: init loads it into the admob_native_exit_screen
 * container, showExitAd shows that container over dark_screen, and a tap on dark_screen hides both.
 */
public class ExitAdProvider {

    public static AdNative exitAd;

    public static void init(Activity activity) {
        // The cast fails unless activity is an AppCompatActivity. The decor view is the root that
        // holds the ad container.
        exitAd = new AdNative((AppCompatActivity) activity, activity.getWindow().getDecorView(),
                AdNative.getTestFrontIds(activity), R.id.admob_native_exit_screen,
                R.layout.admob_native_ad_app_install_front, true, 197);
    }

    /**
     * Does nothing until the ad has loaded. The int is -1 from its only caller and selects nothing.
     */
    public static void showExitAd(AppCompatActivity activity, int mode) {
        // With no loaded ad, neither the overlay nor the container is shown.
        if (exitAd == null || exitAd.nativeAd == null) {
            return;
        }
        final View exitScreen = activity.findViewById(R.id.admob_native_exit_screen);
        final View darkScreen = activity.findViewById(R.id.dark_screen);
        // Setting the listener on each call replaces the earlier one, so repeated calls never
        // stack listeners.
        darkScreen.setOnClickListener(v -> {
            darkScreen.setVisibility(View.GONE);
            exitScreen.setVisibility(View.GONE);
        });
        darkScreen.setVisibility(View.VISIBLE);
        exitScreen.setVisibility(View.VISIBLE);
    }
}
