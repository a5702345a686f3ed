/*
 * Holds a banner AdView and a Handler and releases both when an observed lifecycle owner is
 * destroyed. Pending handler work is dropped first, then the view's children are removed and the
 * view is destroyed.
 */
package com.elvalia.adlib;

import android.os.Handler;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.google.android.gms.ads.AdView;

public class AdBanner implements LifecycleObserver
{
    public AdView adView;
    public Handler handler;

    public void clearAdView()
    {
        if (adView != null)
        {
            adView.removeAllViews();
            adView.destroy();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy()
    {
        if (handler != null)
        {
            // A null token removes every pending callback and message on this handler.
            handler.removeCallbacksAndMessages(null);
        }

        clearAdView();
    }

}
