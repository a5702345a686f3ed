/*
 * Keeps the app's ad settings and reports ad events. fetchRemoteConfig copies a remote-config JSON
 * payload and one boolean flag into the default shared preferences under "ad_config_v2" and
 * "app_open_normal_mode". The getters read those keys again and parse the JSON into an AdConfig on
 * every call, falling back to built-in values when the context is null or parsing yields null.
 * initAds starts that fetch and then sets up the ads SDK, the interstitials and the exit ad
 * provider. The logging helpers send load, impression and missed-impression events to Firebase
 * Analytics, and getDailyDayIndex turns the current time into a day slot from 0 to 6.
 */
package com.elvalia.adlib;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.elvalia.storydownloader.R;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.elvalia.adlib.model.AdConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AdUtil {


    /**
     * Pairs an index with a weight.
     */
    public static class IntFloatPair {
        /**
         * Position into the list that AdInterstitial.getPriceLadder returns, as used by
         * getInterWaterfallAds.
         */
        public int index;
        public float weight;

        public IntFloatPair(int id, float weight) {
            this.index = id;
            this.weight = weight;
        }


    }


    /**
     * Fallback interstitial waterfall: eight ascending positions into the price ladder.
     * getInterWaterfall returns this array itself, not a copy, so writing into its result changes
     * these defaults for every later caller.
     */
    public static final int[] interWfDefaults = {
            0, 13, 30, 45, 55, 62, 74, 89
    };

    /**
     * Fallback native waterfall, returned by getNativeWaterfall with the same sharing as
     * interWfDefaults.
     */
    public static final int[] nativeWfDefaults = {
            0, 11, 21, 40, 55, 61, 69, 79
    };

    /**
     * Eight string resource ids, the same count as the entries in interWfDefaults.
     */
    public static final int[] interstitialAdIds = {
            R.string.interstital_ad_id_highest,
            R.string.interstital_ad_id_high,
            R.string.interstital_ad_id_manual_hm,
            R.string.interstital_ad_id_manual_hm2,
            R.string.interstital_ad_id_mid,
            R.string.interstital_ad_id_manual_ml,
            R.string.interstital_ad_id_manual_ml2,
            R.string.interstital_ad_id_low,
    };

    /**
     * Seven rows of two string resource ids each, one row for each day index that getDailyDayIndex
     * can return (0 to 6); groups B and C below have the same shape.
     */
    public static final int[][] interDayTestA = {
            {
                    R.string.inter_day_test_a_1_highest,
                    R.string.inter_day_test_a_1_high,
            },
            {
                    R.string.inter_day_test_a_2_highest,
                    R.string.inter_day_test_a_2_high,
            },
            {
                    R.string.inter_day_test_a_3_highest,
                    R.string.inter_day_test_a_3_high,
            },
            {
                    R.string.inter_day_test_a_4_highest,
                    R.string.inter_day_test_a_4_high,
            },
            {
                    R.string.inter_day_test_a_5_highest,
                    R.string.inter_day_test_a_5_high,
            },
            {
                    R.string.inter_day_test_a_6_highest,
                    R.string.inter_day_test_a_6_high,
            },
            {
                    R.string.inter_day_test_a_7_highest,
                    R.string.inter_day_test_a_7_high,
            },
    };

    public static final int[][] interDayTestB = {
            {
                    R.string.inter_day_test_b_1_highest,
                    R.string.inter_day_test_b_1_high,
            },
            {
                    R.string.inter_day_test_b_2_highest,
                    R.string.inter_day_test_b_2_high,
            },
            {
                    R.string.inter_day_test_b_3_highest,
                    R.string.inter_day_test_b_3_high,
            },
            {
                    R.string.inter_day_test_b_4_highest,
                    R.string.inter_day_test_b_4_high,
            },
            {
                    R.string.inter_day_test_b_5_highest,
                    R.string.inter_day_test_b_5_high,
            },
            {
                    R.string.inter_day_test_b_6_highest,
                    R.string.inter_day_test_b_6_high,
            },
            {
                    R.string.inter_day_test_b_7_highest,
                    R.string.inter_day_test_b_7_high,
            },
    };

    public static final int[][] interDayTestC = {
            {
                    R.string.inter_day_test_c_1_highest,
                    R.string.inter_day_test_c_1_high,
            },
            {
                    R.string.inter_day_test_c_2_highest,
                    R.string.inter_day_test_c_2_high,
            },
            {
                    R.string.inter_day_test_c_3_highest,
                    R.string.inter_day_test_c_3_high,
            },
            {
                    R.string.inter_day_test_c_4_highest,
                    R.string.inter_day_test_c_4_high,
            },
            {
                    R.string.inter_day_test_c_5_highest,
                    R.string.inter_day_test_c_5_high,
            },
            {
                    R.string.inter_day_test_c_6_highest,
                    R.string.inter_day_test_c_6_high,
            },
            {
                    R.string.inter_day_test_c_7_highest,
                    R.string.inter_day_test_c_7_high,
            },
    };

    public static int[] getInterWaterfall(Context context) {

        // The parameter still holds the context strongly, so get() is null here only when null was
        // passed in.
        final WeakReference<Context> activityRef = new WeakReference<>(context);

        if (activityRef.get() == null) {
            return interWfDefaults;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activityRef.get());
        final Gson gson = new Gson();
        // The whole config is parsed again on every call; nothing is cached between calls.
        final AdConfig adConfig = gson.fromJson(prefs.getString("ad_config_v2", ""), new TypeToken<AdConfig>() {
        }.getType());
        if (adConfig == null) {
            return interWfDefaults;
        }
        // The waterfall comes straight from the stored config, so a config without it gives this
        // method's callers whatever AdConfig holds.
        return adConfig.getInterWf();
    }

    /**
     * The interstitial waterfall as priceLadder entries, one per ladder index of getInterWaterfall.
     */
    public static List<IntFloatPair> getInterWaterfallAds(Context context) {
        List<IntFloatPair> list = new ArrayList<>();
        for (int ladderIndex : getInterWaterfall(context)) {
            // Each stored index must be a valid position in the price ladder. For example, the
            // defaults map positions 0, 13, …, 89 to eight ladder entries, in that order.
            list.add(AdInterstitial.getPriceLadder().get(ladderIndex));
        }
        return list;
    }

    public static boolean isAppOpenAdEnabled(Context context) {
        final WeakReference<Context> activityRef = new WeakReference<>(context);

        if (activityRef.get() == null) {
            // With no context or no parsable config, app-open ads count as enabled.
            return true;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activityRef.get());

        final Gson gson = new Gson();
        final AdConfig adConfig = gson.fromJson(prefs.getString("ad_config_v2", ""), new TypeToken<AdConfig>() {
        }.getType());
        if (adConfig == null) {
            return true;
        }
        return adConfig.isAppOpenAdEnabled();
    }

    public static boolean isAppOpenNormalMode(Context context) {
        final WeakReference<Context> activityRef = new WeakReference<>(context);

        if (activityRef.get() == null) {
            return false;
        }
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activityRef.get());
        // Read as its own key rather than from the JSON config; stays false until a successful
        // fetch has stored it.
        return prefs
                .getBoolean("app_open_normal_mode", false);
    }

    public static boolean isInterNewEnabled(Context context) {
        final WeakReference<Context> activityRef = new WeakReference<>(context);

        if (activityRef.get() == null) {
            // A null context gives true here, while a missing config gives the resource default
            // read below.
            return true;
        }

        boolean adConfigDefaultValue = activityRef.get().getResources().getBoolean(R.bool.new_ad_inter_enabled);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activityRef.get());
        final Gson gson = new Gson();
        final AdConfig adConfig = gson.fromJson(prefs.getString("ad_config_v2", ""), new TypeToken<AdConfig>() {
        }.getType());
        if (adConfig == null) {
            return adConfigDefaultValue;
        }
        return adConfig.isInterNew();
    }

    public static boolean isNativeNewEnabled(Context context) {
        final WeakReference<Context> activityRef = new WeakReference<>(context);

        if (activityRef.get() == null) {
            // Unlike isInterNewEnabled, a null context gives false here.
            return false;
        }

        boolean adConfigDefaultValue = activityRef.get().getResources().getBoolean(R.bool.new_ad_native_enabled);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activityRef.get());
        final Gson gson = new Gson();
        final AdConfig adConfig = gson.fromJson(prefs.getString("ad_config_v2", ""), new TypeToken<AdConfig>() {
        }.getType());
        if (adConfig == null) {
            return adConfigDefaultValue;
        }
        return adConfig.isNativeNew();
    }


    public static int[] getNativeWaterfall(Context context) {
        final WeakReference<Context> activityRef = new WeakReference<>(context);

        if (activityRef.get() == null) {
            return nativeWfDefaults;
        }

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activityRef.get());
        final Gson gson = new Gson();
        final AdConfig adConfig = gson.fromJson(prefs.getString("ad_config_v2", ""), new TypeToken<AdConfig>() {
        }.getType());
        if (adConfig == null) {
            return nativeWfDefaults;
        }
        return adConfig.getNativeWf();
    }

    public static void fetchRemoteConfig(final Activity activity) {
        final WeakReference<Activity> activityRef = new WeakReference<>(activity);
        final FirebaseRemoteConfig firebaseRemoteConfig = FirebaseRemoteConfig.getInstance();

        final FirebaseRemoteConfigSettings.Builder configSettings = new FirebaseRemoteConfigSettings.Builder();
        // Within 1800 seconds of the last fetch, fetchAndActivate activates the values it already
        // holds instead of fetching again.
        configSettings.setMinimumFetchIntervalInSeconds(1800L);
        firebaseRemoteConfig.setConfigSettingsAsync(configSettings.build());
        // Because the listener is bound to the activity, the Tasks API drops it when that activity
        // stops, so a fetch that ends later stores nothing.
        firebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(activityRef.get(), new OnCompleteListener<Boolean>() {
            @Override
            public void onComplete(Task<Boolean> task) {
                if (task.isSuccessful()) {
                    // Both values are written below whatever they contain, so an empty remote
                    // string replaces any config stored before.
                    final String adConfigData = firebaseRemoteConfig.getString("ad_config_v2");
                    final boolean appOpenMode = firebaseRemoteConfig.getBoolean("app_open_normal_mode");

                    SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activityRef.get());
                    SharedPreferences.Editor e = prefs.edit();
                    e.putString("ad_config_v2", adConfigData);
                    e.putBoolean("app_open_normal_mode", appOpenMode);
                    // apply writes to disk in the background, but the in-memory preferences change
                    // at once, so the getters see the new values immediately.
                    e.apply();
                    // Only a non-empty payload that parses to an AdConfig updates the live
                    // interstitial list; otherwise the current list is kept until the next fetch.
                    // A payload that does not parse is removed again, so the getters use their
                    // defaults.
                    if (adConfigData != null && !adConfigData.isEmpty()) {
                        final Gson gson = new Gson();
                        try {
                            final AdConfig adConfig = gson.fromJson(adConfigData, new TypeToken<AdConfig>() {
                            }.getType());
                            if (adConfig != null) {
                                // Only the interstitial waterfall is pushed into AdInterstitial
                                // right away; the native waterfall and the flags are read from
                                // preferences when they are next needed.
                                AdInterstitial.setRemoteAdList(adConfig.getInterWf());
                            }
                        } catch (JsonParseException ex) {
                            e.remove("ad_config_v2").apply();
                        }
                    }
                }
            }
        });
    }

    public static void initAds(Activity activity) {
        try {
            // The fetch only starts here and ends later, so the setup calls below run with
            // whatever is already stored; any exception while starting it is ignored, so ad setup
            // still goes ahead.
            fetchRemoteConfig(activity);
        } catch (Exception e) {

        }
        // The completion callback is empty, so nothing here waits for the SDK to be ready.
        MobileAds.initialize(activity, initializationStatus -> {
        });
        AdInterstitial.initAndLoad(activity);
        ExitAdProvider.init(activity);
    }

    /**
     * Logs a "missed_inter_impression" event carrying the page, the waterfall position and whether
     * it was the first ad.
     */
    public static void logMissedInterImpression(Context context, String page, int wfIndex, boolean isFirstAd) {
        Bundle bundle = new Bundle();
        bundle.putString("page", page);
        bundle.putInt("wf_index", wfIndex);
        bundle.putBoolean("is_first_ad", isFirstAd);
        FirebaseAnalytics.getInstance(context).logEvent("missed_inter_impression", bundle);
    }

    /**
     * Logs "ls_ad_impression"; the network is cut to its simple class name.
     */
    public static void logAdImpression(Context context, String format, float cpm, String page, int wfIndex, String network, long firstImpressionLoadDuration) {
        Bundle bundle = new Bundle();
        bundle.putString("format", format);
        bundle.putFloat("cpm", cpm);
        bundle.putString("page", page);
        bundle.putInt("wf_index", wfIndex);
        bundle.putString("network", getSimpleClassName(network));
        // A duration of 0 leaves the key out of the event, so 0 cannot be told apart from a
        // missing value.
        if (firstImpressionLoadDuration != 0) {
            bundle.putLong("first_impression_duration", firstImpressionLoadDuration);
        }
        FirebaseAnalytics.getInstance(context).logEvent("ls_ad_impression", bundle);
    }

    public static void logAdLoad(Context context, String format, float cpm, String id, int wfIndex, long duration, String network) {
        Bundle bundle = new Bundle();
        bundle.putString("format", format);
        bundle.putFloat("cpm", cpm);
        // The id argument goes under the "page" key, matching the key used by the other events.
        bundle.putString("page", id);
        bundle.putInt("wf_index", wfIndex);
        bundle.putLong("duration", duration);
        bundle.putString("network", getSimpleClassName(network));
        FirebaseAnalytics.getInstance(context).logEvent("ls_ad_load", bundle);
    }

    /**
     * Keeps the text after the last dot. For example, "a.b.SomeAdapter" gives "SomeAdapter" and
     * "SomeAdapter" is returned unchanged.
     */
    public static String getSimpleClassName(String className) {
        int index = className.lastIndexOf(".");
        if (index == -1) {
            return className;
        }
        return className.substring(index + 1);
    }

    /**
     * The group argument does not affect the result; every group gets the same index for the same
     * moment.
     */
    public static int getDailyDayIndex(AdMobDayGroup group) {
        // compute day index
        final long startingDayMillis = 1554534000000L;
        final long now = System.currentTimeMillis();
        // Whole hours since the fixed millisecond origin above, truncated toward zero. For
        // example, 200 hours gives daysDif 8 and index 8 % 7 = 1.
        int hoursDif = (int) ((now - startingDayMillis) / 3600000);
        int daysDif = hoursDif / 24;
        int groupLength = 7;
        // Java's % keeps the sign, so times before the origin give a negative value. For example,
        // hoursDif -30 gives daysDif -1 and index -1, which is clamped to 0 below.
        int index = daysDif % groupLength;

        Log.e("AdUtil", "inter getDailyList hours " + hoursDif);
        Log.e("AdUtil", "inter getDailyList days " + daysDif);
        Log.e("AdUtil", "inter getDailyList dayIndex " + index);

        if (index < 0) {
            index = 0;
        }
        return index;
    }

    public enum AdMobDayGroup {
        /**
         * The values are integer codes, with -1 used for an unassigned group.
         */
        NOT_SET(-1),
        GROUP_A(1),
        GROUP_B(2),
        GROUP_C(3);

        public final int value;

        AdMobDayGroup(int value) {
            this.value = value;
        }

        /**
         * Linear search over the constants: fromValue(2) gives GROUP_B, and any unknown code, such
         * as 5, gives NOT_SET instead of null.
         */
        public static AdMobDayGroup fromValue(int value) {
            for (AdMobDayGroup group : AdMobDayGroup.values()) {
                if (group.value == value) {
                    return group;
                }
            }
            return NOT_SET;
        }

        public int getValue() {
            return value;
        }
    }

}
