package com.elvalia.ads;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;

import com.elvalia.adlib.ExitAdProvider;

import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import common.ConnectionUtil;

/**
 * The activity field must be set before ON_RESUME is delivered, since onResume passes it on
 * without a null check.
 */
public class NativeExitMainHelper implements LifecycleObserver {

    public AppCompatActivity activity;

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // The exit ad is shown only while the device reports a connection.
        if (ConnectionUtil.isConnected(activity)) {
            ExitAdProvider.showExitAd(activity, -1);
        }
    }

}
