/*
 * Manages one full-screen app-open ad for the whole process. Unless the app is ad-free or the
 * feature is off, the constructor initializes the ads SDK and registers for activity callbacks and
 * process lifecycle events. Each process ON_START records a start time and calls showAd. showAd
 * shows a cached ad under four hours old if it is within ten seconds of that start and the app is
 * not stopped; otherwise it begins a load. loadAd tries the ids in adIds in order and may show the
 * ad as soon as it arrives. The loading, showing, stopped and timing flags are static and shared
 * by all instances.
 */
package com.elvalia.adlib;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.Log;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.appopen.AppOpenAd;

import com.elvalia.storydownloader.R;
import common.ConnectionUtil;

import java.util.Date;
import java.util.concurrent.TimeUnit;

import net.elvalia.analyticslib.Event;
import net.elvalia.analyticslib.EventTracker;

public class AdAppOpen implements LifecycleObserver, Application.ActivityLifecycleCallbacks
{
    public Application application;
    public AppOpenAd.AppOpenAdLoadCallback loadCallback;
    public AppOpenAd appOpenAd;
    public Activity currentActivity;
    /**
     * True from the moment the ad is on screen until it is dismissed; onStart skips showAd while
     * it is set.
     */
    public static boolean adShowing;
    /**
     * Blocks a second show of the same ad between its impression and its dismissal.
     */
    public boolean adShown = false;

    /**
     * Wall-clock millis of the last successful load; isLoadedWithin measures the ad's age from it.
     */
    public long adLoadedTime = 0;
    /**
     * Holds the load start timestamp while a load runs, then is overwritten with the load
     * duration: a start at 1,000 and a load at 1,800 leave 800.
     */
    public static long adStartTime;
    /**
     * Set on each process start; showAd shows an ad only within ten seconds of it.
     */
    public long startTime = 0;
    /**
     * Set at the end of the constructor; impressions are logged with the millis elapsed since
     * then.
     */
    public long createdTime = 0;

    /**
     * Keeps a second load from starting while one is in flight; cleared on success or after the
     * last id fails.
     */
    public static boolean loading;
    /**
     * True between process ON_STOP and the next ON_START; showAd never shows while it is set.
     */
    public static boolean stopped;
    /**
     * Index into adIds; each new load starts again from the first id.
     */
    public static int adIdIndex;

    /**
     * String resource ids of ad units in fallback order; adIdIndex selects the one the next load
     * uses.
     */
    public final int[] adIds;

    public AdAppOpen(Application application)
    {
        appOpenAd = null;
        adShown = false;
        adLoadedTime = 0;
        startTime = 0;
        createdTime = 0;
        adIds = new int[]{
                R.string.app_open_ad_id_highest,
                R.string.app_open_ad_id_high
        };


        // Returning here leaves application null and registers nothing, so no lifecycle callback
        // ever reaches this instance.
        if (ConnectionUtil.isAdFree(application) || !AdUtil.isAppOpenAdEnabled(application))
        {
            return;
        }

        MobileAds.initialize(application, initializationStatus -> {
        });
        this.application = application;
        application.registerActivityLifecycleCallbacks(this);
        ProcessLifecycleOwner.get().getLifecycle().addObserver(this);
        createdTime = System.currentTimeMillis();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    public void onStart()
    {
        startTime = (new Date()).getTime();
        Log.e("AdAppOpen", "onStart"); //$NON-NLS-1$
        // Cleared before showAd because showAd refuses to show while stopped.
        setStopped(false);

        // adShowing is set while an ad is on screen and cleared when it is dismissed.
        if (!adShowing)
        {
            showAd();
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    public void onStop()
    {
        setStopped(true);
    }

    public final void showAd()
    {
        // Only show ad if there is not already an app open ad currently showing
        // and an ad is available.
        if (!adShown && isAdAvailable())
        {
            FullScreenContentCallback fullScreenContentCallback =
                    new FullScreenContentCallback()
                    {
                        @Override
                        public void onAdDismissedFullScreenContent()
                        {
                            // Set the reference to null so isAdAvailable() returns false.
                            appOpenAd = null;
                            // Clearing appOpenAd makes isAdAvailable false, so the next onStart
                            // takes the load path.
                            setAdShowing(false);
                            adShown = false;
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError)
                        {
                            Log.e("AdAppOpen", adError.toString());
                        }

                        @Override
                        public void onAdShowedFullScreenContent()
                        {
                            adShown = true;
                            adShowing = true;
                            // Records the mediation adapter class name, or the literal text "null"
                            // when no response info exists.
                            String responseId = "null";
                            if (appOpenAd != null)
                            {
                                if (appOpenAd.getResponseInfo() != null)
                                    responseId = appOpenAd.getResponseInfo().getMediationAdapterClassName();
                            }
                            AdUtil.logAdImpression(application, "app_open", 0, currentActivity.getClass().getSimpleName(), 0,
                                    responseId, (System.currentTimeMillis() - createdTime));
                            EventTracker.instance.track(new Event.Builder().build("open_ad_impression"));
                        }
                    };
            // Seconds are truncated: 9,999 ms gives 9 and allows a show, 10,000 ms gives 10 and
            // does not.
            long time = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis() - startTime);

            // When the check fails, the ad stays cached and can be shown on a later onStart while
            // it is under four hours old.
            if (time < 10 && !stopped)
            {
                appOpenAd.show(currentActivity, fullScreenContentCallback);
            }
        }
        else if (!loading)
        {
            // Set before loading so that repeated starts do not launch parallel loads, and each
            // new load starts again from the first id.
            loading = true;
            adStartTime = System.currentTimeMillis();
            adIdIndex = 0;
            loadAd();
        }
    }

    public final void loadAd()
    {
        try
        {
            // Avoids replacing an ad that is still fresh.
            if (isAdAvailable())
            {
                return;
            }
            loadCallback =
                    new AppOpenAd.AppOpenAdLoadCallback()
                    {
                        @Override
                        public void onAppOpenAdLoaded(final AppOpenAd ad)
                        {
                            setLoading(false);
                            // adStartTime still holds the load start here, so subtracting turns it
                            // into the load duration.
                            setAdStartTime(System.currentTimeMillis() - getAdStartTime());
                            Log.e("AdAppOpen", "adLoadDuration " + getAdStartTime());
                            appOpenAd = ad;
                            returnFlag(true);
                            adLoadedTime = (new Date()).getTime();
                            // Shows at once on load only when the current activity is not in
                            // normal mode and no ad is showing.
                            if (!isAdShowing() && !AdUtil.isAppOpenNormalMode(currentActivity))
                            {
                                showAd();
                            }
                            String responseId = "null";
                            if (appOpenAd != null)
                            {
                                if (appOpenAd.getResponseInfo() != null)
                                    responseId = appOpenAd.getResponseInfo().getMediationAdapterClassName();
                            }
                            // Logs which id index succeeded and how long the load took.
                            AdUtil.logAdLoad(application, "app_open", 0.0f, currentActivity.getClass().getSimpleName(), getAdIdIndex(), getAdStartTime(), responseId);
                        }

                        @Override
                        public void onAppOpenAdFailedToLoad(LoadAdError loadAdError)
                        {
                            Log.e("AdAppOpen", loadAdError.toString());
                            // With two ids, a failure at index 0 moves to index 1 and retries; a
                            // failure at index 1 ends loading. adStartTime is not reset, so a
                            // logged duration covers both attempts.
                            if (getAdIdIndex() < 1)
                            {
                                incrementAdIdIndex();
                                loadAd();
                            }
                            else
                            {
                                setLoading(false);
                            }

                        }
                    };

            AdRequest request = createAdRequest();
            AppOpenAd.load(application, application.getString(adIds[adIdIndex]),
                    request, 1, loadCallback);
        }
        catch (Exception ignored)
        {

        }
    }

    public final AdRequest createAdRequest()
    {
        return new AdRequest.Builder().build();
    }


    public final boolean isLoadedWithin(long numHours)
    {
        long dateDifference = (new Date()).getTime() - this.adLoadedTime;
        // Converts hours to millis: 4 gives 14,400,000 ms. An age exactly at the limit counts as
        // too old.
        return dateDifference < (numHours * 3600000L);
    }

    /**
     * Check if ad exists and can be shown.
     */
    public boolean isAdAvailable()
    {
        // Ads older than four hours count as unavailable, so showAd loads a new one instead.
        return appOpenAd != null && isLoadedWithin(4);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle bundle)
    {

    }

    @Override
    public void onActivityStarted(Activity activity)
    {
        // Tracks the latest started activity, which is used to show the ad and to name the screen
        // in the logs.
        currentActivity = activity;
    }

    @Override
    public void onActivityResumed(Activity activity)
    {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity)
    {

    }

    @Override
    public void onActivityStopped(Activity activity)
    {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle bundle)
    {

    }

    @Override
    public void onActivityDestroyed(Activity activity)
    {

    }

    public static int getAdIdIndex()
    {
        return adIdIndex;
    }

    public static void setStopped(boolean stop)
    {
        Log.e("AdAppOpen", "stopped " + stop);
        stopped = stop;
    }

    public static int incrementAdIdIndex()
    {
        // Post-increment: returns the old index and advances it by one.
        return adIdIndex++;
    }

    public static long getAdStartTime()
    {
        return adStartTime;
    }

    /**
     * Returns the value it stores.
     */
    public static long setAdStartTime(long adStartTime)
    {
        AdAppOpen.adStartTime = adStartTime;
        return adStartTime;
    }

    public static boolean setLoading(boolean isLoading)
    {
        AdAppOpen.loading = isLoading;
        return isLoading;
    }

    /**
     * Returns its argument and changes no state.
     */
    public static boolean returnFlag(boolean returnFlag)
    {
        return returnFlag;
    }

    public static boolean isAdShowing()
    {
        return adShowing;
    }

    public static boolean setAdShowing(boolean showing)
    {
        adShowing = showing;
        return adShowing;
    }

}
