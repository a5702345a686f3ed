/*
 * Loads and shows one shared interstitial ad, choosing its ad unit either from a per-user test
 * group or from an active list of entries drawn from a weight-sorted ladder. All state lives in
 * static fields, so every caller shares one ad object, one position (currentIndex) and one set of
 * timers. initAndLoad or loadInterstitial builds the ad and attaches the listener from
 * setupAdListeners. That listener then drives the rest: a failure steps to the next unit and
 * reloads, an open rebuilds the active list around the weight that filled, and a close loads
 * again. showAdIfReady and showAdWithCap show a loaded ad at most once per stored interval in
 * seconds.
 */
package com.elvalia.adlib;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;

import com.elvalia.adlib.AdUtil.IntFloatPair;
import com.elvalia.ads.AdSplashActivity;

import com.elvalia.storydownloader.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class AdInterstitial {
    /**
     * The one ad object shared by all callers; it is set to null when the load sequence gives up,
     * so the next loadInterstitial or showAdIfReady builds a fresh one.
     */
    public static InterstitialAd interstitialAd;
    /**
     * Picks the id source in loadInterstitial and the failure and open handling in the listener:
     * true uses activeAdList, false uses the stored test group.
     */
    public static boolean isEligible;
    /**
     * Retries made in the current load sequence; reset when loadInterstitial finds no ad object,
     * and in onAdOpened.
     */
    public static int failCount = 0;
    /**
     * Failed loads since the last successful one; passed to the missed-impression log in
     * showAdIfReady.
     */
    public static int loadFailCount = 0;
    /**
     * Position in the id array from collectActiveAdIds or getGroupAdIds; position 0 is the last
     * list entry, which carries the highest weight in the lists built here.
     */
    public static int currentIndex = 0;
    /**
     * Position the current ad object was built with; when it differs from currentIndex,
     * loadInterstitial builds a new object. Its start value of -1 matches no position.
     */
    public static int lastMode = -1;
    /**
     * Copy of the built position, kept so the listener can find the list entry the ad came from
     * after onAdOpened resets currentIndex to 0.
     */
    public static int lastShownMode = 0;
    /**
     * Set when an ad closes; showAdIfReady shows again only after the interval has passed since
     * this time. Zero means no ad has closed yet in this process.
     */
    public static long lastShowTime = 0;
    /**
     * Holds a start time in milliseconds until onAdLoaded replaces it with the elapsed load time.
     */
    public static long lastLoadTime = 0;
    /**
     * Default interval in seconds, used when nothing is stored under inter_inter.
     */
    public static long showIntervalSeconds = 15;
    /**
     * Milliseconds between starting AdSplashActivity and showing the ad.
     */
    public static int showDelayMillis = 800;

    // ad unit string resources paired with their price
    public static final List<IntFloatPair> priceLadder = new ArrayList<IntFloatPair>() {
        {
            // Entries rise in weight, so a ladder index also ranks weight; getAdList,
            // computeStepIndexes and the below-3 replacement rely on this order. Index 0 is the
            // only zero-weight entry, which the failure handler treats as the bottom of the
            // waterfall.
            add(new IntFloatPair(R.string.inter_0000, 0.0F));
            add(new IntFloatPair(R.string.inter_0008, 0.08F));
            add(new IntFloatPair(R.string.inter_0012, 0.12F));
            add(new IntFloatPair(R.string.inter_0015, 0.15F));
            add(new IntFloatPair(R.string.inter_0018, 0.18F));
            add(new IntFloatPair(R.string.inter_0020, 0.2F));
            add(new IntFloatPair(R.string.inter_0025, 0.25F));
            add(new IntFloatPair(R.string.inter_0030, 0.3F));
            add(new IntFloatPair(R.string.inter_0035, 0.35F));
            add(new IntFloatPair(R.string.inter_0040, 0.4F));
            add(new IntFloatPair(R.string.inter_0045, 0.45F));
            add(new IntFloatPair(R.string.inter_0050, 0.5F));
            add(new IntFloatPair(R.string.inter_0055, 0.55F));
            add(new IntFloatPair(R.string.inter_0060, 0.6F));
            add(new IntFloatPair(R.string.inter_0065, 0.65F));
            add(new IntFloatPair(R.string.inter_0070, 0.7F));
            add(new IntFloatPair(R.string.inter_0075, 0.75F));
            add(new IntFloatPair(R.string.inter_0080, 0.8F));
            add(new IntFloatPair(R.string.inter_0085, 0.85F));
            add(new IntFloatPair(R.string.inter_0090, 0.9F));
            add(new IntFloatPair(R.string.inter_0095, 0.95F));
            add(new IntFloatPair(R.string.inter_0100, 1.0F));
            add(new IntFloatPair(R.string.inter_0110, 1.1F));
            add(new IntFloatPair(R.string.inter_0115, 1.15F));
            add(new IntFloatPair(R.string.inter_0120, 1.2F));
            add(new IntFloatPair(R.string.inter_0125, 1.25F));
            add(new IntFloatPair(R.string.inter_0130, 1.3F));
            add(new IntFloatPair(R.string.inter_0135, 1.35F));
            add(new IntFloatPair(R.string.inter_0140, 1.4F));
            add(new IntFloatPair(R.string.inter_0145, 1.45F));
            add(new IntFloatPair(R.string.inter_0150, 1.5F));
            add(new IntFloatPair(R.string.inter_0155, 1.55F));
            add(new IntFloatPair(R.string.inter_0160, 1.6F));
            add(new IntFloatPair(R.string.inter_0165, 1.65F));
            add(new IntFloatPair(R.string.inter_0170, 1.7F));
            add(new IntFloatPair(R.string.inter_0175, 1.75F));
            add(new IntFloatPair(R.string.inter_0180, 1.8F));
            add(new IntFloatPair(R.string.inter_0185, 1.85F));
            add(new IntFloatPair(R.string.inter_0190, 1.9F));
            add(new IntFloatPair(R.string.inter_0195, 1.95F));
            add(new IntFloatPair(R.string.inter_0200, 2.0F));
            add(new IntFloatPair(R.string.inter_0205, 2.05F));
            add(new IntFloatPair(R.string.inter_0215, 2.15F));
            add(new IntFloatPair(R.string.inter_0225, 2.25F));
            add(new IntFloatPair(R.string.inter_0235, 2.35F));
            add(new IntFloatPair(R.string.inter_0245, 2.45F));
            add(new IntFloatPair(R.string.inter_0255, 2.55F));
            add(new IntFloatPair(R.string.inter_0270, 2.7F));
            add(new IntFloatPair(R.string.inter_0285, 2.85F));
            add(new IntFloatPair(R.string.inter_0300, 3.0F));
            add(new IntFloatPair(R.string.inter_0315, 3.15F));
            add(new IntFloatPair(R.string.inter_0330, 3.3F));
            add(new IntFloatPair(R.string.inter_0345, 3.45F));
            add(new IntFloatPair(R.string.inter_0360, 3.6F));
            add(new IntFloatPair(R.string.inter_0375, 3.75F));
            add(new IntFloatPair(R.string.inter_0400, 4.0F));
            add(new IntFloatPair(R.string.inter_0425, 4.25F));
            add(new IntFloatPair(R.string.inter_0450, 4.5F));
            add(new IntFloatPair(R.string.inter_0475, 4.75F));
            add(new IntFloatPair(R.string.inter_0500, 5.0F));
            add(new IntFloatPair(R.string.inter_0550, 5.5F));
            add(new IntFloatPair(R.string.inter_0600, 6.0F));
            add(new IntFloatPair(R.string.inter_0650, 6.5F));
            add(new IntFloatPair(R.string.inter_0700, 7.0F));
            add(new IntFloatPair(R.string.inter_0750, 7.5F));
            add(new IntFloatPair(R.string.inter_0800, 8.0F));
            add(new IntFloatPair(R.string.inter_0850, 8.5F));
            add(new IntFloatPair(R.string.inter_0900, 9.0F));
            add(new IntFloatPair(R.string.inter_0950, 9.5F));
            add(new IntFloatPair(R.string.inter_1000, 10.0F));
            add(new IntFloatPair(R.string.inter_1050, 10.5F));
            add(new IntFloatPair(R.string.inter_1100, 11.0F));
            add(new IntFloatPair(R.string.inter_1150, 11.5F));
            add(new IntFloatPair(R.string.inter_1200, 12.0F));
            add(new IntFloatPair(R.string.inter_1250, 12.5F));
            add(new IntFloatPair(R.string.inter_1300, 13.0F));
            add(new IntFloatPair(R.string.inter_1350, 13.5F));
            add(new IntFloatPair(R.string.inter_1400, 14.0F));
            add(new IntFloatPair(R.string.inter_1450, 14.5F));
            add(new IntFloatPair(R.string.inter_1500, 15.0F));
            add(new IntFloatPair(R.string.inter_1600, 16.0F));
            add(new IntFloatPair(R.string.inter_1700, 17.0F));
            add(new IntFloatPair(R.string.inter_1800, 18.0F));
            add(new IntFloatPair(R.string.inter_1900, 19.0F));
            add(new IntFloatPair(R.string.inter_2000, 20.0F));
            add(new IntFloatPair(R.string.inter_2100, 21.0F));
            add(new IntFloatPair(R.string.inter_2200, 22.0F));
            add(new IntFloatPair(R.string.inter_2300, 23.0F));
            add(new IntFloatPair(R.string.inter_2400, 24.0F));
            add(new IntFloatPair(R.string.inter_2500, 25.0F));
            add(new IntFloatPair(R.string.inter_2600, 26.0F));
            add(new IntFloatPair(R.string.inter_2700, 27.0F));
            add(new IntFloatPair(R.string.inter_2800, 28.0F));
            add(new IntFloatPair(R.string.inter_3000, 30.0F));
            add(new IntFloatPair(R.string.inter_3200, 32.0F));
            add(new IntFloatPair(R.string.inter_3500, 35.0F));
            add(new IntFloatPair(R.string.inter_3800, 38.0F));
            add(new IntFloatPair(R.string.inter_4200, 42.0F));
            add(new IntFloatPair(R.string.inter_4600, 46.0F));
            add(new IntFloatPair(R.string.inter_5000, 50.0F));
        }
    };

    /**
     * Declared after priceLadder because static fields initialize in text order and this
     * initializer reads the ladder. The default takes ladder indexes 0, 13, 30, 45, 55, 62, 74 and
     * 89, which are weights 0.0, 0.6, 1.5, 2.45, 4.0, 6.5, 12.5 and 25.0, lowest first;
     * initAndLoad replaces it and each open rebuilds it.
     */
    public static List<IntFloatPair> activeAdList = new ArrayList<IntFloatPair>() {
        {
            add(getPriceLadder().get(0));
            add(getPriceLadder().get(13));
            add(getPriceLadder().get(30));
            add(getPriceLadder().get(45));
            add(getPriceLadder().get(55));
            add(getPriceLadder().get(62));
            add(getPriceLadder().get(74));
            add(getPriceLadder().get(89));
        }
    };

    public static long getLastLoadTime() {
        return lastLoadTime;
    }

    public static InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    public static List<IntFloatPair> getPriceLadder() {
        return priceLadder;
    }

    public static List<IntFloatPair> getActiveAdList() {
        return activeAdList;
    }

    public static int getLastShownMode() {
        return lastShownMode;
    }

    public static boolean isEligible() {
        return isEligible;
    }

    public static int getCurrentIndex() {
        return currentIndex;
    }

    public static int[] getActiveAdIds() {
        return collectActiveAdIds();
    }

    // resource ids of the active list, last entry first
    public static int[] collectActiveAdIds() {
        int[] ids = new int[activeAdList.size()];
        // Reversing puts the highest-weight unit at ids[0] when the list is ascending, so loading
        // starts at the top and each failure moves down; the listener maps a position p back with
        // size - 1 - p. With eight entries, position 0 reads list index 7 and position 7 reads
        // list index 0.
        for (int i = activeAdList.size() - 1; i >= 0; i--) {
            ids[activeAdList.size() - 1 - i] = activeAdList.get(i).index;
        }
        return ids;
    }

    public static long setLastLoadTime(long time) {
        lastLoadTime = time;
        return time;
    }

    public static List<IntFloatPair> createAdList(int lastAdIndex) {
        return getAdList(lastAdIndex);
    }

    public static int setCurrentIndex(int index) {
        currentIndex = index;
        return index;
    }

    public static int getLadderIndex(IntFloatPair pair) {
        return findLadderIndex(pair);
    }

    public static InterstitialAd setInterstitialAd(InterstitialAd ad) {
        interstitialAd = ad;
        return ad;
    }

    public static int[] getStepIndexes(int index) {
        return computeStepIndexes(index);
    }

    // eight evenly spaced ladder indexes from 0 up to the given index
    public static int[] computeStepIndexes(int index) {
        // Below 7 there are too few ladder positions for eight distinct steps, so null tells
        // onAdOpened to rebuild with getAdList. For 13 the spacing is about 1.857, rounded at each
        // step to 0, 2, 4, 6, 7, 9, 11, 13.
        if (index >= 7) {
            int[] indexes = new int[8];
            for (int step = 0; step < 8; step++) {
                indexes[step] = Math.round(step * (index / 7.0F));
            }
            return indexes;
        }
        return null;
    }

    public static List<IntFloatPair> setActiveAdList(List<IntFloatPair> list) {
        activeAdList = list;
        return list;
    }

    public static void showLoadedAd(InterstitialAd ad) {
        // An ad that has not loaded yet is not shown; a new request starts instead. A null ad is
        // ignored.
        if (ad != null && ad.isLoaded()) {
            ad.show();
            Log.e("AdInterstitial", "show mode " + currentIndex);
        } else if (ad != null && !ad.isLoaded()) {
            requestAd(ad);
        }
    }

    /**
     * Only rebinds the listener to this activity; interstitialAd must be non-null.
     */
    public static void prepareAd(final Activity activity) {
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        setupAdListeners(activityRef.get());
    }

    public static void reloadInterstitial(Activity activity, boolean isFullReload) {
        loadInterstitial(activity, isFullReload);
    }

    public static void reloadAd(InterstitialAd ad) {
        requestAd(ad);
    }

    public static void requestAd(InterstitialAd ad) {
        if (ad != null) {
            ad.loadAd(new AdRequest.Builder().build());
        }
    }

    /**
     * Builds a new ascending list around the ladder index of the entry that just opened. It holds
     * ladder entry 0 first, then 7 - n spaced entries from a floor up to that index, then n spaced
     * entries from the index up to a ceiling; n and the floor come from the band the index falls
     * in. For 30 the band gives n = 3, floor 11 and ceiling 37, so the list is ladder 0, 11, 16,
     * 21, 25, 30, 32, 35.
     */
    public static List<IntFloatPair> getAdList(int lastAdIndex) {
        List<IntFloatPair> newAdList = new ArrayList<>();
        int[] newAdIndexes;
        int[] tempIndexes;
        int ceiling = lastAdIndex + 7, newAdIndexesLength = 2, floor = 50;
        List<IntFloatPair> newPriceLadder = priceLadder;
        // Indexes up to 5, including -1 from an unmatched entry, restart at the bottom. Eight
        // steps over 0..12 give 0, 2, 3, 5, 6, 8, 9, 11, and no leading zero entry is added
        // because lastAdIndex becomes 0.
        if (lastAdIndex <= 5) {
            newAdIndexesLength = 8;
            ceiling = 12;
            lastAdIndex = 0;
            floor = 0;
        } else if (lastAdIndex <= 9) {
            newAdIndexesLength = 6;
            floor = 5;
        } else if (lastAdIndex <= 17) {
            newAdIndexesLength = 5;
            floor = 6;
        } else if (lastAdIndex <= 27) {
            newAdIndexesLength = 4;
            floor = 7;
        } else if (lastAdIndex <= 38) {
            newAdIndexesLength = 3;
            floor = 11;
        } else if (lastAdIndex <= 50) {
            newAdIndexesLength = 3;
            floor = 13;
        } else if (lastAdIndex <= 74) {
            newAdIndexesLength = 3;
            floor = 16;
        } else if (lastAdIndex <= 89) {
            newAdIndexesLength = 3;
            floor = 21;
        } else {
            ceiling = 99;
            if (lastAdIndex <= 94) {
                floor = 30;
            }
        }
        newAdIndexes = pickSpacedIndexes(lastAdIndex, ceiling, newAdIndexesLength);
        tempIndexes = new int[]{};
        if (lastAdIndex != 0) {
            // The lower part is sized from the actual upper length, which pickSpacedIndexes can
            // shrink to 1 when the range is narrow. For 99 the upper part is just [99], and six
            // lower entries are spread as 50, 58, 66, 75, 83, 91.
            tempIndexes = pickSpacedIndexes(floor, lastAdIndex, 7 - newAdIndexes.length);
            newAdList.add(newPriceLadder.get(0));
        }
        for (int i = 0; i < tempIndexes.length; i++) {
            int index = tempIndexes[i];
            newAdList.add(newPriceLadder.get(index));
        }
        for (int j : newAdIndexes) {
            newAdList.add(newPriceLadder.get(j));
        }
        // Entries at ladder indexes 1 and 2 become the zero-weight entry 0, so the start of the
        // list can hold repeats of ladder 0.
        for (int k = 0; k < newAdList.size(); k++) {
            IntFloatPair pair = newAdList.get(k);
            if (findLadderIndex(pair) < 3) {
                newAdList.set(k, newPriceLadder.get(0));
            }
        }
        return newAdList;
    }

    // 按照均匀间隔, 挑选几个价格
    public static int[] pickSpacedIndexes(int firstNumber, int lastNumber, int numberOfSteps) {
        int maxRange = lastNumber - firstNumber;
        if (numberOfSteps == 0) {
            return new int[0];
        }
        // Steps start at firstNumber and stay below lastNumber, each being i * range / steps
        // rounded, plus firstNumber. For (11, 30, 4) the spacing is 4.75, which gives 11, 16, 21,
        // 25. When the range is smaller than the step count, only firstNumber is returned, so the
        // result can be shorter than requested.
        if (maxRange >= numberOfSteps) {
            int[] newPriceNumbers = new int[numberOfSteps];
            for (int i = 0; i < numberOfSteps; i++) {
                newPriceNumbers[i] = Math.round(i * (1f * maxRange / numberOfSteps)) + firstNumber;
            }
            return newPriceNumbers;
        } else {
            int[] newPriceNumbers = new int[1];
            newPriceNumbers[0] = firstNumber;
            return newPriceNumbers;
        }
    }

    /**
     * Reads eligibility and the starting active list from AdUtil, stamps the load start so
     * onAdLoaded can compute the load time, then loads without forcing a rebuild.
     */
    @SuppressLint("MissingPermission")
    public static void initAndLoad(Activity activity) {
        WeakReference<Activity> activityRef = new WeakReference<>(activity);
        isEligible = AdUtil.isInterNewEnabled(activityRef.get());
        setActiveAdList(AdUtil.getInterWaterfallAds(activityRef.get()));
        lastLoadTime = System.currentTimeMillis();
        loadInterstitial(activityRef.get(), false);
    }

    /**
     * Builds or reuses the ad object for the current position and starts a load if it is not
     * already loaded. Because it records currentIndex in lastMode, a later call with the same
     * position and isReload false keeps the same object.
     */
    @SuppressLint("MissingPermission")
    public static void loadInterstitial(Activity activity, boolean isReload) {
        WeakReference<Activity> activityRef = new WeakReference<>(activity);

        Log.e("AdInterstitial", "interstitialAd==null " + (interstitialAd == null));
        Log.e("AdInterstitial", "showAgain " + isReload);

        // A missing ad object starts a new load sequence, so the retry counter begins again;
        // currentIndex keeps its value.
        if (interstitialAd == null) {
            failCount = 0;
        }
        int[] theseInterstitialAdIds;
        if (!isEligible) {
            // each user is put once into a random test group
            SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(activityRef.get());
            int group = preferences.getInt("inter_group_key", AdUtil.AdMobDayGroup.NOT_SET.getValue());
            // A stored value of 0 or below draws a group from 1 to 3 and saves it, so later calls
            // reuse the same group.
            if (group <= 0) {
                group = new Random().nextInt(3) + 1;
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("inter_group_key", group);
                editor.apply();
            }
            Log.e("AdInterstitial", "inter admobtestGroup " + group);
            theseInterstitialAdIds = getGroupAdIds(AdUtil.AdMobDayGroup.fromValue(group));
        } else {
            theseInterstitialAdIds = collectActiveAdIds();
        }

        // A new object is needed when none exists, when the position changed since the last build,
        // or when a reload is forced.
        if (interstitialAd == null || lastMode != currentIndex || isReload) {
            // The old object's listener is removed first, so its late callbacks no longer reach
            // code that changes the shared counters or reloads.
            if (interstitialAd != null) {
                interstitialAd.setAdListener(null);
            }
            interstitialAd = new InterstitialAd(activityRef.get());
            int resourceId = theseInterstitialAdIds[0];
            // A position outside the id array falls back to the first id.
            if (currentIndex >= 0 && currentIndex < theseInterstitialAdIds.length) {
                resourceId = theseInterstitialAdIds[currentIndex];
            }
            interstitialAd.setAdUnitId(activityRef.get().getString(resourceId));
            setupAdListeners(activityRef.get());
            Log.e("AdInterstitial", "inter mode = " + currentIndex);
        }

        // A loaded ad is not requested again.
        if (interstitialAd != null && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder()
                    .build();
            interstitialAd.loadAd(adRequest);
        }
        // Recorded after the build, so the listener and the next call can tell which position the
        // current object uses.
        lastMode = currentIndex;
        lastShownMode = lastMode;
    }

    /**
     * Replaces the ad's listener with one that holds this activity through a weak reference;
     * interstitialAd must be non-null. The callbacks read and change the shared static state, so
     * they act on whatever list and position are current when they fire.
     */
    public static void setupAdListeners(Activity activity) {
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        interstitialAd.setAdListener(null);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded()
            {
                super.onAdLoaded();

                loadFailCount = 0;
                // Turns the stamped start time into the load duration: a start of 1000 and a load
                // at 3500 give 2500 ms, which is logged below.
                lastLoadTime = System.currentTimeMillis() - lastLoadTime;
                if (activityRef.get() == null) return;
                String className = "null";
                if(interstitialAd != null && interstitialAd.getResponseInfo() != null) {
                    className = interstitialAd.getResponseInfo().getMediationAdapterClassName();
                }
                // Maps the position the ad was built with back to its list entry, so the logged
                // weight matches that unit.
                IntFloatPair pair = getActiveAdList().get(getActiveAdList().size() - 1 - lastShownMode);
                AdUtil.logAdLoad(activityRef.get(), "inter", pair.weight, activityRef.get().getClass().getSimpleName(), lastShownMode, lastLoadTime, className);
            }

            @Override
            public void onAdOpened() {
                if (activityRef.get() == null) return;
                // Read before the list is rebuilt below, so the impression is logged with the
                // weight of the entry that actually opened.
                IntFloatPair shown = getActiveAdList().get(getActiveAdList().size() - 1 - lastShownMode);
                if(isEligible()) {
                    int index = getActiveAdList().size() - 1 - currentIndex;
                    Log.e("AdInterstitial", "opened ad: " + getActiveAdList().get(index).weight);

                    int cursor = getLadderIndex(getActiveAdList().get(index));
                    int[] newIndexes = null;
                    // When the lowest entry (ladder 0) opened, the list is respread as eight steps
                    // from 0 up to the ladder index of the second entry. This needs at least eight
                    // list entries and a second index of 7 or more; otherwise getStepIndexes
                    // returns null and getAdList rebuilds the list.
                    if (cursor == 0) {
                        newIndexes = getStepIndexes(getLadderIndex(getActiveAdList().get(1)));
                    }
                    if (newIndexes != null) {
                        for (int j = 0; j < newIndexes.length; j++) {
                            getActiveAdList().set(j, getPriceLadder().get(newIndexes[j]));
                        }
                    } else {//begin from scratch
                        // The next waterfall is built around the ladder index whose unit just
                        // filled.
                        List<IntFloatPair> newList = getAdList(getLadderIndex(getActiveAdList().get(index)));
                        setActiveAdList(newList);
                    }
                    StringBuilder builder = new StringBuilder();
                    for (IntFloatPair pair : getActiveAdList()) {
                        builder.append(pair.weight).append(", ");
                    }
                    Log.e("AdInterstitial", "opened new ad list: " + builder.toString());
                }

                // Resetting the position makes the next build start from ids[0], the
                // highest-weight unit.
                failCount = 0;
                currentIndex = 0;

                String className = "null";
                if(interstitialAd != null && interstitialAd.getResponseInfo() != null) {
                    className = interstitialAd.getResponseInfo().getMediationAdapterClassName();
                }
                AdUtil.logAdImpression(activityRef.get(), "inter", shown.weight, activityRef.get().getClass().getSimpleName(), lastShownMode, className, 0L);
            }

            @Override
            public void onAdClosed() {
                // Both timers restart here: lastLoadTime as the start stamp for the next load, and
                // lastShowTime as the base for the show interval.
                lastLoadTime = System.currentTimeMillis();
                lastShowTime = System.currentTimeMillis();

                // Test-group users reload the same object and rebind its listener. Active-list
                // users get a full rebuild, which picks up the list rebuilt in onAdOpened and
                // position 0.
                if (!isEligible()) {
                    reloadAd(interstitialAd);//如果想循环有新广告出来, 需要重新加载
                    prepareAd(activityRef.get());//重新设定监听器
                } else {
                    reloadInterstitial(activityRef.get(), true);
                }

            }

            @Override
            public void onAdFailedToLoad(LoadAdError errorCode) {
                if (activityRef.get() == null) return;

                loadFailCount++;
                Log.e("AdInterstitial", "interFailCount " + failCount);

                if(!isEligible()) {
                    // In test groups, loading cycles through interstitialAdIds and gives up after one
                    // full round of failures by dropping the ad object.
                    if (failCount < AdUtil.interstitialAdIds.length) {
                        setCurrentIndex((getCurrentIndex() + 1) % AdUtil.interstitialAdIds.length);
                        reloadInterstitial(activityRef.get(), true);
                        Log.e("AdInterstitial", "onAdFailedToLoad " + errorCode.toString());
                        failCount++;
                    } else { //切断连接
                        getInterstitialAd().setAdListener(null);
                        setInterstitialAd(null);
                    }
                } else {
                    // Up to eight failures each step one position down the reversed ids, wrapping
                    // with the modulo. When the failed entry has weight 0 and fewer than seven
                    // retries were made, loading stops instead. With eight entries, position 7
                    // maps to list index 0, the zero-weight entry.
                    if (failCount < 8) {
                        IntFloatPair pair = getActiveAdList().get(getActiveAdList().size() - 1 - getCurrentIndex());
                        Log.e("AdInterstitial", "price: " + pair.weight);
                        if (failCount < 7 && pair.weight == 0) {
                            // Dropping the object ends the sequence; the next loadInterstitial
                            // sees null, resets failCount and builds again at the position left in
                            // currentIndex.
                            getInterstitialAd().setAdListener(null);
                            setInterstitialAd(null);
                        } else {
                            setCurrentIndex((getCurrentIndex() + 1) % getActiveAdIds().length);
                            reloadInterstitial(activityRef.get(), true);
                            Log.e("AdInterstitial", "onAdFailedToLoad " + errorCode.toString());
                            failCount++;
                        }
                    } else { //取消重载
                        getInterstitialAd().setAdListener(null);
                        setInterstitialAd(null);
                    }
                }
            }
        });
    }

    /**
     * With no ad object, it logs a missed impression if the interval has passed and starts a new
     * load. With one, it rebinds the listener to this activity and shows the ad if it is loaded
     * and not too soon. The interval in seconds is compared with milliseconds since lastShowTime:
     * at 15 s the ad shows only after more than 15000 ms since the last close.
     */
    public static void showAdIfReady(Activity activity, long tryInterIntervalSeconds) {
        WeakReference<Activity> activityRef = new WeakReference<>(activity);
        if (activityRef.get() == null) return;

        if (interstitialAd == null) {
            long timeDiff = System.currentTimeMillis() - lastShowTime;

            if (timeDiff > tryInterIntervalSeconds * 1000) {
                // lastShowTime != 0 tells the log whether any ad has closed in this process.
                AdUtil.logMissedInterImpression(activityRef.get(), activityRef.get().getClass().getSimpleName(), loadFailCount, lastShowTime != 0);
            }
            lastLoadTime = System.currentTimeMillis();
            loadInterstitial(activityRef.get(), false);

        } else {
            // Rebinding makes the callbacks use this activity for logging and reloads.
            setupAdListeners(activityRef.get());
                /*
                这里的时间设置主要是为了防止频繁
                 */
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                long timeDiff = System.currentTimeMillis() - lastShowTime;

                if (timeDiff > tryInterIntervalSeconds * 1000) {
                    // Handler() binds to the calling thread's Looper, so this must run on a thread
                    // that has one, such as the main thread. The splash activity starts first and
                    // the ad is shown showDelayMillis later; the lambda reads interstitialAd when
                    // it runs, so it shows whatever object is current then.
                    new Handler().post(() -> {
                        //先播放splash广告
                        if (activityRef.get() != null) {
                            activityRef.get().startActivity(new Intent(activityRef.get(), AdSplashActivity.class));
                        }

                        new Handler().postDelayed(() -> showLoadedAd(interstitialAd), showDelayMillis);
                    });

                } else {
                    Log.e("AdInterstitial", "Too frequent ad");
                }
            }
        }
    }

    public static void showAdWithCap(Activity activity) {
        WeakReference<Activity> activityRef = new WeakReference<>(activity);
        long delaySeconds = getShowInterval(activityRef.get());
        showAdIfReady(activityRef.get(), delaySeconds);
    }

    /**
     * Sets both the in-memory default and the stored value, so getShowInterval returns it now and
     * after a restart.
     */
    public static void setShowInterval(Context context, long interval) {
        showIntervalSeconds = interval;//以秒为单位
        SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(context).edit();
        editor.putLong("inter_inter", interval);
        editor.apply();
    }

    public static long getShowInterval(Context context) {//以秒为单位
        // Falls back to showIntervalSeconds when nothing is stored.
        return PreferenceManager
                .getDefaultSharedPreferences(context)
                .getLong("inter_inter", showIntervalSeconds);
    }

    // default ids with the first two replaced by the group's ids at the day index
    public static int[] getGroupAdIds(AdUtil.AdMobDayGroup group) {
        // The copy leaves AdUtil.interstitialAdIds itself unchanged, and a group other than A, B
        // or C gets the plain defaults. The result has the same length as the defaults, which
        // matches the retry count the listener uses for test groups.
        int dayIndex = AdUtil.getDailyDayIndex(group);
        int[] defaultIds = AdUtil.interstitialAdIds;
        int[] ids = new int[defaultIds.length];
        System.arraycopy(defaultIds, 0, ids, 0, defaultIds.length);
        if (group == AdUtil.AdMobDayGroup.GROUP_A) {
            int[][] groupIds = AdUtil.interDayTestA;
            ids[0] = groupIds[dayIndex][0];
            ids[1] = groupIds[dayIndex][1];
        } else if (group == AdUtil.AdMobDayGroup.GROUP_B) {
            int[][] groupIds = AdUtil.interDayTestB;
            ids[0] = groupIds[dayIndex][0];
            ids[1] = groupIds[dayIndex][1];
        } else if (group == AdUtil.AdMobDayGroup.GROUP_C) {
            int[][] groupIds = AdUtil.interDayTestC;
            ids[0] = groupIds[dayIndex][0];
            ids[1] = groupIds[dayIndex][1];
        }
        return ids;
    }

    /**
     * Linear search with IntFloatPair.equals; it returns -1 when the pair is not on the ladder,
     * and getAdList treats -1 as the bottom band.
     */
    public static int findLadderIndex(IntFloatPair pair) {
        for (int i = 0; i < priceLadder.size(); i++) {
            if (priceLadder.get(i).equals(pair)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Overwrites the active list in place from position 0 and leaves later entries unchanged. Each
     * index must be a valid ladder index, and the array must be no longer than the list. A null
     * array only logs the current list.
     */
    public static void setRemoteAdList(int[] ladderIndexes) {
        if (ladderIndexes != null) {
            for (int i = 0; i < ladderIndexes.length; i++) {
                activeAdList.set(i, priceLadder.get(ladderIndexes[i]));
            }
        }
        StringBuilder builder = new StringBuilder();
        for (IntFloatPair pair : activeAdList) {
            builder.append(pair.weight);
            builder.append(", ");
        }
        Log.e("AdInterstitial", "remote ad list: " + builder.toString());
    }

}
