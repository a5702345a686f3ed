/*
 * Loads native ads through an AdMob AdLoader, fills a freshly inflated UnifiedNativeAdView with
 * each one and swaps it into a container found in rootView. setup resolves the media size and unit
 * ids, then requestAd walks a waterfall. On failure, onAdLoadFailed moves adIdIndex one step and
 * requests again, falling back to 15-second delayed retries; on a successful load,
 * onNativeAdOpened may rebuild currentAds around the entry that filled. With remoteEnabled false
 * the ids come from adUnitIds, otherwise from the weight-ordered currentAds drawn from allAds.
 * Each impression queues reloadTask 60 seconds later on the shared handler, and the instance
 * observes the activity lifecycle so ON_DESTROY clears that handler and destroys the held ad.
 */
package com.elvalia.adlib;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import com.elvalia.storydownloader.R;
import com.google.ads.mediation.facebook.FacebookAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.elvalia.ads.FanLinearLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.TimeUnit;

public class AdNative implements LifecycleObserver {

    /**
     * Media height caps for the exit-dialog layout, one per screen-ratio bucket; computeMaxHeight
     * reads index 0 for the shortest screens and up to index 3 for ratios above about 1.794.
     */
    public static final int[] backImageDimens = {R.dimen.admob_native_ad_image_extra_dimen_1_back,
            R.dimen.admob_native_ad_image_extra_dimen_2_back,
            R.dimen.admob_native_ad_image_extra_dimen_3_back,
            R.dimen.admob_native_ad_image_extra_dimen_4_back};

    /**
     * Default caps, used unless setup is told it is an exit dialog or a small ad; same four-bucket
     * indexing as backImageDimens.
     */
    public static final int[] imageDimens = {R.dimen.admob_native_ad_image_extra_dimen_1,
            R.dimen.admob_native_ad_image_extra_dimen_2,
            R.dimen.admob_native_ad_image_extra_dimen_3,
            R.dimen.admob_native_ad_image_extra_dimen_4};

    /**
     * Caps for small ads; in setup this choice overrides the exit-dialog one when both flags are
     * set.
     */
    public static final int[] smallImageDimens = {R.dimen.admob_native_ad_image_small_dimen_1,
            R.dimen.admob_native_ad_image_small_dimen_2,
            R.dimen.admob_native_ad_image_small_dimen_3,
            R.dimen.admob_native_ad_image_small_dimen_4};

    /**
     * Eight unit-id string resources; getTestFrontIds copies this array and replaces only its
     * first two entries.
     */
    public static final int[] frontIds = {R.string.admob_native_front_highest,
            R.string.admob_native_front_high,
            R.string.admob_native_front_manual_hm,
            R.string.admob_native_front_manual_hm2,
            R.string.admob_native_front_mid,
            R.string.admob_native_front_manual_ml,
            R.string.admob_native_front_manual_ml2,
            R.string.admob_native_front_low};

    /**
     * Seven rows of replacements for ids[0] and ids[1] in getTestFrontIds, one row per day index,
     * so that index must be 0..6; the B and C tables are used the same way for their groups.
     */
    public static final int[][] groupATestIds = {{R.string.native_front_day_test_a_1_highest, R.string.native_front_day_test_a_1_high},
            {R.string.native_front_day_test_a_2_highest, R.string.native_front_day_test_a_2_high},
            {R.string.native_front_day_test_a_3_highest, R.string.native_front_day_test_a_3_high},
            {R.string.native_front_day_test_a_4_highest, R.string.native_front_day_test_a_4_high},
            {R.string.native_front_day_test_a_5_highest, R.string.native_front_day_test_a_5_high},
            {R.string.native_front_day_test_a_6_highest, R.string.native_front_day_test_a_6_high},
            {R.string.native_front_day_test_a_7_highest, R.string.native_front_day_test_a_7_high}};

    public static final int[][] groupBTestIds = {{R.string.native_front_day_test_b_1_highest, R.string.native_front_day_test_b_1_high},
            {R.string.native_front_day_test_b_2_highest, R.string.native_front_day_test_b_2_high},
            {R.string.native_front_day_test_b_3_highest, R.string.native_front_day_test_b_3_high},
            {R.string.native_front_day_test_b_4_highest, R.string.native_front_day_test_b_4_high},
            {R.string.native_front_day_test_b_5_highest, R.string.native_front_day_test_b_5_high},
            {R.string.native_front_day_test_b_6_highest, R.string.native_front_day_test_b_6_high},
            {R.string.native_front_day_test_b_7_highest, R.string.native_front_day_test_b_7_high}};

    public static final int[][] groupCTestIds = {{R.string.native_front_day_test_c_1_highest, R.string.native_front_day_test_c_1_high},
            {R.string.native_front_day_test_c_2_highest, R.string.native_front_day_test_c_2_high},
            {R.string.native_front_day_test_c_3_highest, R.string.native_front_day_test_c_3_high},
            {R.string.native_front_day_test_c_4_highest, R.string.native_front_day_test_c_4_high},
            {R.string.native_front_day_test_c_5_highest, R.string.native_front_day_test_c_5_high},
            {R.string.native_front_day_test_c_6_highest, R.string.native_front_day_test_c_6_high},
            {R.string.native_front_day_test_c_7_highest, R.string.native_front_day_test_c_7_high}};

    /**
     * One of the three dimension tables, chosen in setup before computeMaxHeight reads it.
     */
    public int[] selectedDimens;

    /**
     * Resolved unit-id strings in the order given to setup; requestAd uses them only when
     * remoteEnabled is false, indexed by adIdIndex.
     */
    public String[] adUnitIds;

    /**
     * Pixel cap for the media view height, from computeMaxHeight; populateNativeView never makes
     * the media taller than this.
     */
    public int maxHeight;

    /**
     * Added to the request only when useTestDevices is set; entries that are null or one character
     * long are skipped.
     */
    public String[] testDeviceIds;

    /**
     * Resource id of the LinearLayout in rootView whose children showNativeAd replaces with the
     * new ad view.
     */
    public int containerId;

    /**
     * The view the container is looked up in; for an in-feed ad its own row, so each row gets its own ad.
     */
    public View rootView;

    public AdLoadListener loadListener;

    /**
     * Cached in preferences after the first setup; when true, computeMaxHeight subtracts the
     * navigation bar height from exit-dialog caps in the two middle ratio buckets.
     */
    public boolean hasSoftKeys = false;

    /**
     * Failures since the last successful load; onNativeAdOpened resets it to 0, and onAdLoadFailed
     * compares it with 8 to choose between stepping down the waterfall and the delayed retry.
     */
    public int failCount = 0;

    /**
     * Index of native admob request.
     */
    public int adIdIndex = 0;

    /**
     * Adapter class name of the ad last shown; scheduleFanTimeout acts only when it contains
     * "facebook".
     */
    public String mediationAdapterName = null;

    /**
     * Delayed retries queued so far; shared by both branches of onAdLoadFailed and never reset in
     * this class, so an instance queues at most two.
     */
    public int retryCount = 0;

    public boolean useTestDevices = false;

    /**
     * Holds the start time of a load cycle until onAdLoaded replaces it with elapsed milliseconds
     * for logging; a start of 10000 and a load at 12500 leave 2500.
     */
    public long lastLoadTime;

    public interface AdLoadListener {
        void onAdLoaded();
    }

    /**
     * onAdFailed runs for each failed request, including every step down the waterfall, and
     * onAdOpened for each successful load; both are called before the activity reference is
     * checked, so they fire even after the activity is gone.
     */
    public interface AdCallback {
        void onAdFailed();
        void onAdOpened();
    }

    /**
     * adIdIndex as it was when the last request started, passed to the load and impression logs.
     */
    public int selectedIndex;

    /**
     * Starts at construction time and is reset on each load; onResume reloads once more than 60
     * minutes have passed. Because it is not zero at start, the ON_RESUME that addObserver replays
     * for an already resumed activity does not post reloadTask before setup assigns it.
     */
    public long lastShownTime = System.currentTimeMillis();

    /**
     * The ad currently held; a newly loaded ad destroys the previous one before replacing it, and
     * onDestroy destroys it.
     */
    public UnifiedNativeAd nativeAd;

    public AdCallback adCallback;

    /**
     * Bound to the looper of the constructing thread; it carries reloads, 15-second retries and
     * the waitUntilShown polls, all of which onDestroy removes.
     */
    public final Handler handler = new Handler();

    /**
     * Layout inflated by showNativeAd; its root must be a UnifiedNativeAdView, and it should hold
     * the appinstall_* views that populateNativeView binds.
     */
    public final int layoutId;

    /**
     * Assigned at the end of setup; it resets lastLoadTime to now and requests an ad that is shown
     * on load. Posted 60 seconds after each impression and by onResume.
     */
    public Runnable reloadTask;

    /**
     * Applied to the headline and body text unless it equals 197, in which case the layout's own
     * colours stay.
     */
    public int textColor;

    /**
     * Read from AdUtil in setup; true selects the weight-ordered currentAds waterfall, false the
     * fixed adUnitIds list.
     */
    public boolean remoteEnabled = true;

    /**
     * Fallback period, in 500 ms units, for scheduleFanTimeout when no period is stored; 12 gives
     * 6000 ms.
     */
    public static int fanPeriod = 12;

    /**
     * allAds position last passed to buildAdList; -1 until the first call.
     */
    public int lastPriceIndex = -1;
    /**
     * 100 unit ids in ascending weight, with position 0 at weight 0; indexOfAd and buildAdList
     * address entries by position, so reordering changes which units are requested.
     */
    public final List<AdUtil.IntFloatPair> allAds = new ArrayList<AdUtil.IntFloatPair>(){{
        add(new AdUtil.IntFloatPair(R.string.native_0000, 0.0f));
        add(new AdUtil.IntFloatPair(R.string.native_0008, 0.08f));
        add(new AdUtil.IntFloatPair(R.string.native_0012,  0.12f));
        add(new AdUtil.IntFloatPair(R.string.native_0015, 0.15f));
        add(new AdUtil.IntFloatPair(R.string.native_0018, 0.18f));
        add(new AdUtil.IntFloatPair(R.string.native_0020, 0.20f));
        add(new AdUtil.IntFloatPair(R.string.native_0025, 0.25f));
        add(new AdUtil.IntFloatPair(R.string.native_0030, 0.30f));
        add(new AdUtil.IntFloatPair(R.string.native_0035, 0.35f));
        add(new AdUtil.IntFloatPair(R.string.native_0040, 0.40f));
        add(new AdUtil.IntFloatPair(R.string.native_0045, 0.45f));
        add(new AdUtil.IntFloatPair(R.string.native_0050, 0.50f));
        add(new AdUtil.IntFloatPair(R.string.native_0055, 0.55f));
        add(new AdUtil.IntFloatPair(R.string.native_0060, 0.60f));
        add(new AdUtil.IntFloatPair(R.string.native_0065, 0.65f));
        add(new AdUtil.IntFloatPair(R.string.native_0070, 0.70f));
        add(new AdUtil.IntFloatPair(R.string.native_0075, 0.75f));
        add(new AdUtil.IntFloatPair(R.string.native_0080, 0.80f));
        add(new AdUtil.IntFloatPair(R.string.native_0085, 0.85f));
        add(new AdUtil.IntFloatPair(R.string.native_0090, 0.90f));
        add(new AdUtil.IntFloatPair(R.string.native_0095, 0.95f));
        add(new AdUtil.IntFloatPair(R.string.native_0100, 1.00f));
        add(new AdUtil.IntFloatPair(R.string.native_0110, 1.10f));
        add(new AdUtil.IntFloatPair(R.string.native_0115, 1.15f));
        add(new AdUtil.IntFloatPair(R.string.native_0120, 1.20f));
        add(new AdUtil.IntFloatPair(R.string.native_0125, 1.25f));
        add(new AdUtil.IntFloatPair(R.string.native_0130, 1.30f));
        add(new AdUtil.IntFloatPair(R.string.native_0135,  1.35f));
        add(new AdUtil.IntFloatPair(R.string.native_0140,  1.40f));
        add(new AdUtil.IntFloatPair(R.string.native_0145, 1.45f));
        add(new AdUtil.IntFloatPair(R.string.native_0150, 1.50f));
        add(new AdUtil.IntFloatPair(R.string.native_0155, 1.55f));
        add(new AdUtil.IntFloatPair(R.string.native_0160, 1.60f));
        add(new AdUtil.IntFloatPair(R.string.native_0165, 1.65f));
        add(new AdUtil.IntFloatPair(R.string.native_0170, 1.70f));
        add(new AdUtil.IntFloatPair(R.string.native_0175, 1.75f));
        add(new AdUtil.IntFloatPair(R.string.native_0180, 1.80f));
        add(new AdUtil.IntFloatPair(R.string.native_0185, 1.85f));
        add(new AdUtil.IntFloatPair(R.string.native_0190, 1.90f));
        add(new AdUtil.IntFloatPair(R.string.native_0195, 1.95f));
        add(new AdUtil.IntFloatPair(R.string.native_0200,  2.00f));
        add(new AdUtil.IntFloatPair(R.string.native_0205,  2.05f));
        add(new AdUtil.IntFloatPair(R.string.native_0215, 2.15f));
        add(new AdUtil.IntFloatPair(R.string.native_0225,  2.25f));
        add(new AdUtil.IntFloatPair(R.string.native_0235,  2.35f));
        add(new AdUtil.IntFloatPair(R.string.native_0245,  2.45f));
        add(new AdUtil.IntFloatPair(R.string.native_0255,  2.55f));
        add(new AdUtil.IntFloatPair(R.string.native_0270,  2.70f));
        add(new AdUtil.IntFloatPair(R.string.native_0285,  2.85f));
        add(new AdUtil.IntFloatPair(R.string.native_0300,  3.00f));
        add(new AdUtil.IntFloatPair(R.string.native_0315,  3.15f));
        add(new AdUtil.IntFloatPair(R.string.native_0330, 3.30f));
        add(new AdUtil.IntFloatPair(R.string.native_0345, 3.45f));
        add(new AdUtil.IntFloatPair(R.string.native_0360,  3.60f));
        add(new AdUtil.IntFloatPair(R.string.native_0375,  3.75f));
        add(new AdUtil.IntFloatPair(R.string.native_0400, 4.00f));
        add(new AdUtil.IntFloatPair(R.string.native_0425, 4.25f));
        add(new AdUtil.IntFloatPair(R.string.native_0450, 4.50f));
        add(new AdUtil.IntFloatPair(R.string.native_0475, 4.75f));
        add(new AdUtil.IntFloatPair(R.string.native_0500, 5.00f));
        add(new AdUtil.IntFloatPair(R.string.native_0550, 5.50f));
        add(new AdUtil.IntFloatPair(R.string.native_0600, 6.00f));
        add(new AdUtil.IntFloatPair(R.string.native_0650, 6.50f));
        add(new AdUtil.IntFloatPair(R.string.native_0700, 7.00f));
        add(new AdUtil.IntFloatPair(R.string.native_0750, 7.50f));
        add(new AdUtil.IntFloatPair(R.string.native_0800, 8.00f));
        add(new AdUtil.IntFloatPair(R.string.native_0850, 8.50f));
        add(new AdUtil.IntFloatPair(R.string.native_0900, 9.00f));
        add(new AdUtil.IntFloatPair(R.string.native_0950, 9.50f));
        add(new AdUtil.IntFloatPair(R.string.native_1000, 10.00f));
        add(new AdUtil.IntFloatPair(R.string.native_1050, 10.50f));
        add(new AdUtil.IntFloatPair(R.string.native_1100, 11.00f));
        add(new AdUtil.IntFloatPair(R.string.native_1150, 11.50f));
        add(new AdUtil.IntFloatPair(R.string.native_1200, 12.00f));
        add(new AdUtil.IntFloatPair(R.string.native_1250, 12.50f));
        add(new AdUtil.IntFloatPair(R.string.native_1300, 13.00f));
        add(new AdUtil.IntFloatPair(R.string.native_1350, 13.50f));
        add(new AdUtil.IntFloatPair(R.string.native_1400, 14.00f));
        add(new AdUtil.IntFloatPair(R.string.native_1450, 14.50f));
        add(new AdUtil.IntFloatPair(R.string.native_1500, 15.00f));
        add(new AdUtil.IntFloatPair(R.string.native_1600, 16.00f));
        add(new AdUtil.IntFloatPair(R.string.native_1700, 17.00f));
        add(new AdUtil.IntFloatPair(R.string.native_1800, 18.00f));
        add(new AdUtil.IntFloatPair(R.string.native_1900, 19.00f));
        add(new AdUtil.IntFloatPair(R.string.native_2000, 20.00f));
        add(new AdUtil.IntFloatPair(R.string.native_2100, 21.00f));
        add(new AdUtil.IntFloatPair(R.string.native_2200, 22.00f));
        add(new AdUtil.IntFloatPair(R.string.native_2300, 23.00f));
        add(new AdUtil.IntFloatPair(R.string.native_2400, 24.00f));
        add(new AdUtil.IntFloatPair(R.string.native_2500, 25.00f));
        add(new AdUtil.IntFloatPair(R.string.native_2600, 26.00f));
        add(new AdUtil.IntFloatPair(R.string.native_2700, 27.00f));
        add(new AdUtil.IntFloatPair(R.string.native_2800, 28.00f));
        add(new AdUtil.IntFloatPair(R.string.native_3000, 30.00f));
        add(new AdUtil.IntFloatPair(R.string.native_3200, 32.00f));
        add(new AdUtil.IntFloatPair(R.string.native_3500, 35.00f));
        add(new AdUtil.IntFloatPair(R.string.native_3800, 38.00f));
        add(new AdUtil.IntFloatPair(R.string.native_4200, 42.00f));
        add(new AdUtil.IntFloatPair(R.string.native_4600, 46.00f));
        add(new AdUtil.IntFloatPair(R.string.native_5000, 50.00f));
    }};

    /**
     * Eight entries in ascending weight; requests walk it from the last entry down. The defaults
     * are allAds positions 0, 11, 21, 40, 55, 61, 69 and 79, with weights 0, 0.50, 1, 2, 4, 6, 10
     * and 15, and setup may overwrite them from the remote list.
     */
    public List<AdUtil.IntFloatPair> currentAds = new ArrayList<AdUtil.IntFloatPair>() {{
        add(allAds.get(0));
        add(allAds.get(11));
        add(allAds.get(21));
        add(allAds.get(40));
        add(allAds.get(55));
        add(allAds.get(61));
        add(allAds.get(69));
        add(allAds.get(79));
    }};

    /**
     * Removing everything from the handler cancels pending reloads, delayed retries and visibility
     * polls before the held ad is destroyed.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onDestroy(){
        if(handler != null){
            handler.removeCallbacksAndMessages(null);
        }
        if(nativeAd != null){
            nativeAd.destroy();
        }
    }

    /**
     * Reloads on resume only when the last load is more than 60 minutes old; otherwise refreshes
     * come from the reload queued after an impression.
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume(){
        if(System.currentTimeMillis() - lastShownTime > TimeUnit.MINUTES.toMillis(60)){
            handler.post(reloadTask);
        }
    }



    /**
     * Stores rootView, textColor and layoutId before setup, because setup issues the first request
     * with showAd true and displaying that ad reads them; small-ad sizing is off for this
     * constructor.
     */
    public AdNative(final AppCompatActivity activity, View rootView, final int[] nativeIds,
                    final int containerId, int layoutId,
                    boolean isExitDialog, int textColor) {
        this.rootView = rootView;
        this.textColor = textColor;
        this.layoutId = layoutId;
        setup(activity, nativeIds, containerId, isExitDialog, false, true);
    }

    /**
     * Does nothing until an ad is held. Each call inflates a new view, records the mediation
     * adapter name for scheduleFanTimeout and fills the view, then replaces the container's
     * children so only the newest ad view stays attached.
     */
    public void showNativeAd(final AppCompatActivity activity) {
        if (nativeAd == null) return;

        final WeakReference<AppCompatActivity> mActivity = new WeakReference<>(activity);
        if (mActivity.get() == null) {
            return;
        }

        final UnifiedNativeAdView adView = (UnifiedNativeAdView) mActivity.get().getLayoutInflater()
                .inflate(layoutId, null);

        if (nativeAd != null && nativeAd.getMediationAdapterClassName() != null) {
            mediationAdapterName = nativeAd.getMediationAdapterClassName();
            Log.e("AdNative", "     unified.getMediationAdapterClassName() " + mediationAdapterName);
        }

        // The listener removes itself on the first layout pass, so the 500 ms visibility polling
        // starts once per inflated view.
        adView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Log.e("AdNative", "is shown" + adView.isShown());
                adView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                waitUntilShown(adView);
            }
        });

        populateNativeView(mActivity.get(), nativeAd, adView);
        // If the container is not found, the ad view is filled but never attached, and the first
        // visibility poll sees no parent and stops.
        LinearLayout linearLayout = rootView.findViewById(containerId);
        if (linearLayout != null) {
            linearLayout.removeAllViews();
            linearLayout.addView(adView);
        }
    }

    /**
     * Always requests with showAd true, so the loaded ad replaces the displayed view; a collected
     * activity makes this a no-op.
     */
    public void reloadAd(final AppCompatActivity activity) {
        final WeakReference<AppCompatActivity> mActivity = new WeakReference<>(activity);

        if (mActivity.get() == null) {
            return;
        }

        requestAd(mActivity.get(), true);
    }

    /**
     * Order matters: the remote flag and list are applied before loadAd so the first request
     * already uses them, and selectedDimens is chosen before computeMaxHeight reads it.
     */
    public final void setup(final AppCompatActivity activity, final int[] nativeIds, int containerId,
                       boolean isExitDialog, boolean smallAd, final boolean showAd) {

        // Makes onResume and onDestroy follow this activity; addObserver brings the observer up to
        // the activity's current state at once.
        activity.getLifecycle().addObserver(this);

        final WeakReference<AppCompatActivity> mActivity = new WeakReference<>(activity);
        if (mActivity.get() == null) {
            return;
        }

        remoteEnabled = AdUtil.isNativeNewEnabled(mActivity.get());
        applyRemoteAdList(AdUtil.getNativeWaterfall(mActivity.get()));

        final Display display = mActivity.get().getWindowManager().getDefaultDisplay();
        final Point size = new Point();

        display.getSize(size);

        this.containerId = containerId;

        int width = size.x;
        int height = size.y;

        // Soft-key detection runs only when the stored flag is absent; later setups read the saved
        // result, falling back to true if the flag exists but the value does not.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(mActivity.get());
        boolean hasSoftKeyChecked = preferences.getBoolean("hasSoftKeyChecked", false);

        if (hasSoftKeyChecked) {
            hasSoftKeys = preferences.getBoolean("hasSoftKeys", true);
            Log.e("AdNative", "from prefs hasSoftKeys " + hasSoftKeys);
        } else {
            SharedPreferences.Editor editor = preferences.edit();
            hasSoftKeys = detectSoftKeys(display);
            editor.putBoolean("hasSoftKeyChecked", true);
            editor.putBoolean("hasSoftKeys", hasSoftKeys);
            editor.apply();
        }

        selectedDimens = imageDimens;

        if (isExitDialog) {
            selectedDimens = backImageDimens;
        }

        if (smallAd) {
            selectedDimens = smallImageDimens;
        }

        // Height over width of the usable display area, for example 1920/1080 = 1.78; a landscape
        // screen gives a value below 1 and lands in the smallest bucket.
        float screenRatio = (float) height / width;
        Log.e("AdNative", "screenRatio " + screenRatio);
        Log.e("AdNative", "hasSoftKeys " + hasSoftKeys);

        maxHeight = computeMaxHeight(mActivity.get(), screenRatio, isExitDialog);

        Log.e("AdNative", "max height " + maxHeight);

        mActivity.get().getString(R.string.admob_app_id);

        // One string per resource id in nativeIds, in the same order; an empty array leaves
        // adUnitIds empty.
        adUnitIds = new String[nativeIds.length];
        for (int i = 0; i < nativeIds.length; i++) {
            adUnitIds[i] = mActivity.get().getString(nativeIds[i]);
        }

        // Start of the first load cycle; onAdLoaded later turns this into an elapsed time.
        lastLoadTime = System.currentTimeMillis();
        loadAd(mActivity.get(), showAd);

        // The lambda holds only the weak reference, so a reload after the activity is collected
        // passes null and reloadAd returns without requesting.
        this.reloadTask = () -> {
            lastLoadTime = System.currentTimeMillis();
            reloadAd(mActivity.get());
        };
    }

    /**
     * Starts the waterfall at the current adIdIndex; showAd chooses between displaying the loaded
     * ad and notifying loadListener.
     */
    public final void loadAd(final AppCompatActivity activity, boolean showAd) {

        final WeakReference<AppCompatActivity> mActivity = new WeakReference<>(activity);
        if (mActivity.get() == null) {
            return;
        }

        requestAd(mActivity.get(), showAd);
    }

    /**
     * Runs on each successful load. It resets failCount and, in remote mode, re-centres currentAds
     * on the allAds position of the entry that filled, so the next request starts near that
     * weight; adIdIndex is left as it is.
     */
    public void onNativeAdOpened(final AppCompatActivity activity) {

        Log.e("AdNative", "adIdIndex " + adIdIndex);

        final WeakReference<AppCompatActivity> mActivity = new WeakReference<>(activity);
        if (mActivity.get() == null) {
            return;
        }

        failCount = 0;
        if(remoteEnabled){
            // adIdIndex counts from the top of currentAds: with 8 entries, 0 maps to position 7
            // and 7 to position 0.
            int index = (currentAds.size() - 1) - adIdIndex;
            Log.e("AdNative", "native opened ad: " + currentAds.get(index).weight);

            final int openedIndex = indexOfAd(currentAds.get(index));
            // When the weight-0 entry filled, the list is respread from 0 up to the allAds
            // position of currentAds[1]; position 21 gives 0, 3, 6, 9, 12, 15, 18, 21. Below 7 no
            // spread is returned, and buildAdList(0) is used instead.
            if(openedIndex == 0) {
                final int indexCurrentMid = indexOfAd(currentAds.get(1));
                final int[] newIndices = evenlySpacedIndices(indexCurrentMid);
                if (newIndices != null) {
                    for (int i = 0; i < newIndices.length; i++) {
                        currentAds.set(i, allAds.get(newIndices[i]));
                    }
                }else{
                    currentAds = buildAdList(indexOfAd(currentAds.get(index)));
                }
            }else {
                currentAds = buildAdList(indexOfAd(currentAds.get(index)));
            }
            StringBuilder stringBuilder = new StringBuilder();
            for(AdUtil.IntFloatPair p : currentAds){
                stringBuilder.append(p.weight).append(", ");
            }
            Log.e("AdNative", "native opened new ad list: " + stringBuilder.toString());
        }

    }

    /**
     * Returns eight allAds positions rounded from i * end / 7 for i = 0..7, so the first is 0 and
     * the last is end; end 11 gives 0, 2, 3, 5, 6, 8, 9, 11. For end below 7 there are not eight
     * distinct positions in 0..end, and null is returned.
     */
    public final int[] evenlySpacedIndices(int end){
        if(end >= 7) {
            int count = 8;      // 8가지 인덱스
            int total = end;    // 0부터 total까지
            int[] result = new int[count];
            for (int i = 0; i < count; i++) {
                float t = i * (total / (float) (count - 1));
                result[i] = Math.round(t);
            }
            return result;
        }
        return null;
    }

    /**
     * Picks one of the four selectedDimens entries by ratio: 2160x1080 (2.0) reads index 3,
     * 1920x1080 (1.778) index 2, 800x480 (1.667) index 1 and 1280x800 (1.6) index 0. Only the
     * middle two buckets subtract the navigation bar, and only for an exit dialog with soft keys;
     * getDimension returns pixels and the cast truncates.
     */
    public final int computeMaxHeight(final AppCompatActivity appCompatActivity, float screenRatio, boolean isExitDialog) {
        int result = 0;
        final WeakReference<AppCompatActivity> mActivity = new WeakReference<>(appCompatActivity);

        int sizeOfNav = getNavigationBarHeight(mActivity.get());

        Log.e("AdNative", "size of nav " + sizeOfNav);

        if (screenRatio > 1.7939999999478460000) {
            // 18:9
            result = (int) mActivity.get().getResources().getDimension(selectedDimens[3]);
            Log.e("AdNative", "ratio 1.8");
        } else {
            if (screenRatio > 1.7717777f) {
                // 16:9
                result = (int) mActivity.get().getResources().getDimension(selectedDimens[2]);
                Log.e("AdNative", "result " + result);
                Log.e("AdNative", "ratio 16/9");
                if (isExitDialog && hasSoftKeys) {
                    result = result - sizeOfNav;
                }
            } else {
                if (screenRatio > 1.6606666f) {
                    // 5:3
                    result = (int) mActivity.get().getResources().getDimension(selectedDimens[1]);
                    Log.e("AdNative", "ratio 5/3");
                    if (isExitDialog && hasSoftKeys) {
                        result = result - sizeOfNav;
                    }
                } else {
                    Log.e("AdNative", "ratio else");
                    result = (int) mActivity.get().getResources().getDimension(selectedDimens[0]);
                }
            }
        }

        return result;
    }

    /**
     * Binds the five appinstall_* views to the ad view, fills text and icon, sizes the media view
     * and hides the price, store and rating views whose assets are absent, registering the ad
     * last.
     */
    public final void populateNativeView(final AppCompatActivity appCompatActivity, UnifiedNativeAd unifiedNativeAd, UnifiedNativeAdView adView) {

        final WeakReference<AppCompatActivity> mActivity = new WeakReference<>(appCompatActivity);
        if (mActivity.get() == null) {
            return;
        }

        final Display display = mActivity.get().getWindowManager().getDefaultDisplay();
        final Point size = new Point();

        display.getSize(size);

        adView.setHeadlineView(adView.findViewById(R.id.appinstall_headline));
        adView.setMediaView(adView.findViewById(R.id.appinstall_media));
        adView.setBodyView(adView.findViewById(R.id.appinstall_body));
        adView.setCallToActionView(adView.findViewById(R.id.appinstall_call_to_action));
        adView.setIconView(adView.findViewById(R.id.appinstall_app_icon));

        // An exception at any step here, such as a missing view or one of another type, skips the
        // remaining text and icon steps but not the rest of the method.
        try {
            ((TextView) adView.getHeadlineView()).setText(unifiedNativeAd.getHeadline());
            ((TextView) adView.getBodyView()).setText(unifiedNativeAd.getBody());
            ((Button) adView.getCallToActionView()).setText(unifiedNativeAd.getCallToAction());
            if (unifiedNativeAd.getIcon() != null) {
                ((ImageView) adView.getIconView()).setImageDrawable(unifiedNativeAd.getIcon().getDrawable());
            }
        } catch (Exception ignored) {
        }

        if (textColor != 197) {
            ((TextView) adView.getHeadlineView()).setTextColor(textColor);
            ((TextView) adView.getBodyView()).setTextColor(textColor);
        }

        if (adView.getMediaView() != null) {
            adView.getMediaView().setMediaContent(unifiedNativeAd.getMediaContent());
        }

        // The media view is a FrameLayout whose height follows the media aspect ratio over the
        // full screen width, capped at maxHeight: width 1080 with ratio 1.91 gives 565 px, or
        // maxHeight if that is smaller. A ratio at or below 0.1 uses maxHeight directly.
        FrameLayout frameLayout = adView.getMediaView();
        if (frameLayout != null) {
            float aspectRatio = unifiedNativeAd.getMediaContent().getAspectRatio();

            final int height;

            if (aspectRatio <= 0.1f) {
                height = maxHeight;
            } else {
                int proposed = (int) (size.x / aspectRatio);
                height = Math.min(proposed, maxHeight);
            }

            frameLayout.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
        }

        // Views for absent assets become INVISIBLE rather than GONE, so they keep their space in
        // the layout.
        if (unifiedNativeAd.getPrice() == null) {
            View priceView = adView.getPriceView();
            if (priceView != null) {
                adView.getPriceView().setVisibility(View.INVISIBLE);
            }
        }

        if (unifiedNativeAd.getStore() == null) {
            View storeView = adView.getStoreView();
            if (storeView != null) {
                storeView.setVisibility(View.INVISIBLE);
            }
        }

        if (unifiedNativeAd.getStarRating() == null) {
            View starRatingView = adView.getStarRatingView();
            if (starRatingView != null) {
                adView.getStarRatingView().setVisibility(View.INVISIBLE);
            }
        }

        // Called after the asset views are assigned and filled, so the ad view registers them with
        // this ad.
        adView.setNativeAd(unifiedNativeAd);
    }

    /**
     * Builds one AdLoader for the unit at adIdIndex and loads it once; failures come back through
     * onAdLoadFailed, which may call this again for the next unit.
     */
    public void requestAd(final AppCompatActivity activity, final boolean showAd) {

        final WeakReference<AppCompatActivity> mActivity = new WeakReference<>(activity);
        if (mActivity.get() == null) {
            return;
        }

        selectedIndex = adIdIndex;
        final AdUtil.IntFloatPair requested = currentAds.get((currentAds.size() - 1) - selectedIndex);

        final AdLoader.Builder builder;

        // Non-remote mode indexes adUnitIds directly; remote mode takes position 7 - selectedIndex
        // of currentAds, the same entry as requested while the list holds eight items.
        if (!remoteEnabled) {
            builder = new AdLoader.Builder(mActivity.get(), adUnitIds[adIdIndex]);
        } else {
            AdUtil.IntFloatPair p = currentAds.get(7 - selectedIndex);
            builder = new AdLoader.Builder(mActivity.get(), mActivity.get().getString(p.index));
        }

        // A new ad replaces and destroys the held one even when it is not shown now; with showAd
        // false it waits in nativeAd for a later showNativeAd call.
        builder.forUnifiedNativeAd(unifiedNativeAd -> {

            if (nativeAd != null) {
                nativeAd.destroy();
            }
            nativeAd = unifiedNativeAd;

            if (showAd) {
                showNativeAd(mActivity.get());
            } else {
                if (loadListener != null) {
                    loadListener.onAdLoaded();
                }
            }
        });

        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {

                if (adCallback != null) {
                    adCallback.onAdFailed();
                }

                if (mActivity.get() == null) {
                    return;
                }

                onAdLoadFailed(mActivity.get(), errorCode, showAd);
            }

            @Override
            public void onAdLoaded() {

                lastShownTime = System.currentTimeMillis();
                // Turns the stored start time into elapsed milliseconds. Failed steps do not reset
                // the start, so the figure covers the whole waterfall up to this load.
                lastLoadTime = System.currentTimeMillis() - lastLoadTime;

                if (adCallback != null) {
                    adCallback.onAdOpened();
                }

                if (mActivity.get() == null) {
                    return;
                }

                onNativeAdOpened(mActivity.get());

                String adapterName = "null";

                if (nativeAd != null && nativeAd.getResponseInfo() != null) {
                    adapterName = nativeAd.getResponseInfo().getMediationAdapterClassName();
                }

                // The entry requested is logged, not the one now at its place in the list that
                // onNativeAdOpened may have rebuilt.
                AdUtil.logAdLoad(mActivity.get(), "native", requested.weight, mActivity.get().getClass().getSimpleName(),
                        selectedIndex, lastLoadTime, adapterName);
            }

            @Override
            public void onAdImpression() {

                if (mActivity.get() == null) {
                    return;
                }

                // Each impression queues a reload 60 seconds later, so a visible ad is refreshed
                // once a minute while the activity lives.
                if (handler != null) {
                    handler.postDelayed(reloadTask, TimeUnit.SECONDS.toMillis(60));
                }

                String adapterName = "null";

                if (nativeAd != null && nativeAd.getResponseInfo() != null) {
                    adapterName = nativeAd.getResponseInfo().getMediationAdapterClassName();
                }
                AdUtil.logAdImpression(mActivity.get(), "native", requested.weight, mActivity.get().getClass().getSimpleName(),
                        selectedIndex, adapterName, 0L);
            }
        }).build();

        AdRequest.Builder requestBuilder = new AdRequest.Builder();

        requestBuilder.addNetworkExtrasBundle(FacebookAdapter.class, null);

        if (useTestDevices && testDeviceIds != null && testDeviceIds.length > 0) {
            for (String testDeviceId : testDeviceIds) {
                if (testDeviceId != null && testDeviceId.length() > 1) {
                    requestBuilder.addTestDevice(testDeviceId);
                }
            }
        }

        adLoader.loadAd(requestBuilder.build());
    }

    /**
     * Chooses the next unit after a failure. Up to eight immediate retries each move one step down
     * the list; after that, one retry is queued 15 seconds later, provided fewer than two have
     * been queued before.
     */
    public void onAdLoadFailed(final AppCompatActivity activity, LoadAdError errorCode, boolean showAd) {

        final WeakReference<AppCompatActivity> mActivity = new WeakReference<>(activity);
        if (mActivity.get() == null) {
            return;
        }

        Log.e("AdNative", "nativeFailCount " + failCount);
        if (!remoteEnabled) {

            Log.e("AdNative", "onAdFailedToLoad " + errorCode.toString());

            // With eight unit ids and a start at index 0, the first eight failures step through
            // indices 1..7 and wrap to 0; the ninth resets index and count to 0 and queues the
            // delayed retry.
            if (failCount < 8) {
                adIdIndex = (adIdIndex + 1) % adUnitIds.length;
                requestAd(mActivity.get(), showAd);
                failCount++;
            } else {
                Log.e("AdNative", "native ad will be requested again after 15 seconds.");
                adIdIndex = 0;
                failCount = 0;
                if (retryCount < 2) {
                    retryCount++;
                    handler.postDelayed(() -> requestAd(mActivity.get(), showAd), TimeUnit.SECONDS.toMillis(15));
                }
            }
        } else {
            // pair is the entry that just failed, at position 7 - adIdIndex. A weight-0 entry ends
            // the chain with no retry unless failCount is already 7; starting from adIdIndex 0
            // with the default list, the eighth request hits that entry with failCount 7, so the
            // chain steps on.
            AdUtil.IntFloatPair pair = currentAds.get((currentAds.size() - 1) - adIdIndex);
            Log.e("AdNative", "price: " + pair.weight);
            Log.e("AdNative", "onAdFailedToLoad " + errorCode.toString());
            if (failCount < 8) {
                if(failCount < 7) {
                    if (pair.weight == 0) {
                        Log.e("AdNative", "failed ad, stopped asking");
                        return;
                    }
                }
                failCount = failCount + 1;
                // failCount is incremented first. The request made when it reaches 8 wraps to the
                // top unit, and its failure takes the 15-second path below.
                adIdIndex = (adIdIndex + 1) % getCurrentAdIds().length;
                requestAd(mActivity.get(), showAd);
            } else {
                Log.e("AdNative", "native ad will be requested again after 15 seconds.");
                // The delayed retry starts from position 0 of currentAds. failCount stays at 8, so
                // any later failure comes back to this branch until a load resets it.
                adIdIndex = 7;
                if (retryCount < 2) {
                    retryCount++;
                    if (handler != null) {
                        handler.postDelayed(() -> requestAd(mActivity.get(), showAd), TimeUnit.SECONDS.toMillis(15));
                    }
                }
            }
        }
    }

    /**
     * Compares the real display metrics with the area available to apps; a larger real width or
     * height yields true, as with a real 1080x2340 against a usable 1080x2214.
     */
    public static boolean detectSoftKeys(Display display) {
        boolean haveSoftkeys;

        DisplayMetrics realDisplayMetrics = new DisplayMetrics();
        display.getRealMetrics(realDisplayMetrics);

        int screenRealHeight = realDisplayMetrics.heightPixels;
        int screenRealWidth = realDisplayMetrics.widthPixels;

        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);

        int screenHeight = displayMetrics.heightPixels;
        int screenWidth = displayMetrics.widthPixels;

        haveSoftkeys = (screenRealWidth - screenWidth > 0) || (screenRealHeight - screenHeight > 0);

        return haveSoftkeys;
    }

    /**
     * Looks up the platform's navigation_bar_height dimension by name; returns 0 when the activity
     * is gone, the resource is missing or the lookup throws, so callers then subtract nothing.
     */
    public final int getNavigationBarHeight(final AppCompatActivity appCompatActivity) {
        final WeakReference<AppCompatActivity> mActivity = new WeakReference<>(appCompatActivity);
        if (mActivity.get() == null) {
            return 0;
        }

        Resources resources = mActivity.get().getResources();
        int result = 0;
        try {
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                result = resources.getDimensionPixelSize(resourceId);
            }
        } catch (Exception ignored) {
        }
        return result;
    }

    /**
     * Polls every 500 ms until the view is shown, on the handler that onDestroy clears; it stops
     * when the view has been replaced.
     */
    public void waitUntilShown(final View view) {
        final Handler handler = this.handler;
        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (view.isShown()) {
                    scheduleFanTimeout(view);
                } else if (view.getParent() != null) {
                    waitUntilShown(view);
                }
            }
        };

        handler.postDelayed(runnable, 500);
    }

    /**
     * Acts only for an ad served through an adapter whose name contains "facebook" and a layout
     * holding fanlinearlayout: it sets fanShield, then clears it after getFanPeriod × 500 ms,
     * which is 6000 ms with the default 12. The timer runs on its own Handler, so onDestroy does
     * not cancel it.
     */
    public void scheduleFanTimeout(final View view) {
        if (view != null && mediationAdapterName != null) {
            if (mediationAdapterName.toLowerCase().contains("facebook")) {

                FanLinearLayout fanLinearLayout = view.findViewById(R.id.fanlinearlayout);
                if(fanLinearLayout == null) return;
                fanLinearLayout.fanShield = true;

                final Handler timeoutHandler = new Handler();

                final Runnable doAfterSomeTime = () -> {
                    fanLinearLayout.fanShield = false;
                    Log.e("AdNative", "FAN_TIMEOUT " + getFanPeriod(view.getContext()));
                };
                timeoutHandler.postDelayed(doAfterSomeTime, getFanPeriod(view.getContext()) * 500);
            }
        }
    }

    /**
     * Returns a copy of frontIds whose first two entries come from the day row of the user's group
     * table. The group is stored once: a stored value of 0 or less is replaced by a random 1, 2 or
     * 3 and saved, so later calls keep the same group.
     */
    public static int[] getTestFrontIds(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        int admobtestGroup = preferences.getInt("native_group_key", AdUtil.AdMobDayGroup.NOT_SET.getValue());

        if (admobtestGroup <= 0) {
            admobtestGroup = new Random().nextInt(3) + 1;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putInt("native_group_key", admobtestGroup);
            editor.apply();
        }

        AdUtil.AdMobDayGroup adMobDayGroup = AdUtil.AdMobDayGroup.fromValue(admobtestGroup);

        Log.e("AdNative", "nativeFront admobtestGroup " + admobtestGroup);

        int dailyDayIndex = AdUtil.getDailyDayIndex(adMobDayGroup);
        // Copying keeps the shared static array unchanged between calls.
        int[] ids = new int[frontIds.length];

        System.arraycopy(frontIds, 0, ids, 0, frontIds.length);

        // A group other than A, B or C leaves the copy equal to frontIds.
        if (adMobDayGroup == AdUtil.AdMobDayGroup.GROUP_A) {
            ids[0] = groupATestIds[dailyDayIndex][0];
            ids[1] = groupATestIds[dailyDayIndex][1];
        } else if (adMobDayGroup == AdUtil.AdMobDayGroup.GROUP_B) {
            ids[0] = groupBTestIds[dailyDayIndex][0];
            ids[1] = groupBTestIds[dailyDayIndex][1];
        } else if (adMobDayGroup == AdUtil.AdMobDayGroup.GROUP_C) {
            ids[0] = groupCTestIds[dailyDayIndex][0];
            ids[1] = groupCTestIds[dailyDayIndex][1];
        }

        return ids;
    }

    /**
     * Updates both the static fallback and the stored value; getFanPeriod prefers the stored
     * value, so the static field matters only while nothing is stored.
     */
    public static void setFanPeriod(Context context, int period) {
        fanPeriod = period;
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("fan_period", period);
        editor.apply();
    }

    public static int getFanPeriod(Context context) {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        return preferences.getInt("fan_period", fanPeriod);
    }


    /**
     * Builds an 8-entry list: allAds[0] followed by seven consecutive entries around centerIndex.
     * tail is 2 on the first call or when the centre repeats, and 3 when it moved, which shifts
     * the window one step higher; centre 21 gives 0, 16..22 with tail 2 and 0, 17..23 with tail 3.
     * High centres take 93..99, and low ones, including -1 from a failed lookup, take 1..7.
     */
    public final List<AdUtil.IntFloatPair> buildAdList(int centerIndex) {

        int tail = 3;
        if (centerIndex == lastPriceIndex || lastPriceIndex == -1) {
            tail = 2;
        }
        lastPriceIndex = centerIndex;

        List<AdUtil.IntFloatPair> adList = new ArrayList<>();
        adList.add(allAds.get(0));

        if (centerIndex > allAds.size() - tail) {
            adList.addAll(allAds.subList(allAds.size() - 7, allAds.size()));
        } else if (centerIndex > 7 - tail) {
            if (tail == 3) {
                adList.addAll(allAds.subList(centerIndex - 4, centerIndex + 3));
            } else {
                adList.addAll(allAds.subList(centerIndex - 5, centerIndex + 2));
            }
        } else {
            adList.addAll(allAds.subList(1, 8));
        }
        return adList;
    }

    /**
     * Position of pair in allAds by equals, or -1; entries in currentAds are the same objects
     * taken from allAds, so they are found even under identity equality.
     */
    public final int indexOfAd(AdUtil.IntFloatPair pair) {
        for(int i = 0; i < allAds.size(); i++){
            if(allAds.get(i).equals(pair))
                return i;
        }
        return -1;
    }

    /**
     * Resource ids of currentAds reversed, highest weight first, so each array index matches an
     * adIdIndex value; onAdLoadFailed uses only its length.
     */
    public final int[] getCurrentAdIds() {
        int[] arr = new int[currentAds.size()];
        for(int i = currentAds.size() - 1; i >= 0; i--){
            arr[currentAds.size() - 1 - i] = currentAds.get(i).index;
        }
        return arr;
    }

    /**
     * Overwrites currentAds from position 0 with the allAds entries at the given positions,
     * leaving later positions at their defaults; the array may hold at most eight values, each
     * 0..99, or set or get throws.
     */
    public final void applyRemoteAdList(int[] nativeWaterfall) {
        for(int i = 0; i < nativeWaterfall.length; i++){
            currentAds.set(i, allAds.get(nativeWaterfall[i]));
        }
        StringBuilder stringBuilder = new StringBuilder();
        for(AdUtil.IntFloatPair p : currentAds){
            stringBuilder.append(p.weight).append(", ");
        }
        Log.e("AdNative", "remote ad list: " + stringBuilder.toString());
    }

}
