/*
 * Seeds Firebase Remote Config with local defaults for ad timing and layout flags, then copies
 * fetched values into the ad classes on request. The constructor must run first: it initializes
 * Firebase, fills the map and registers it as defaults, so a key missing on the server still
 * resolves to its local value. Each apply call starts its own fetch and writes only inside its
 * completion callback.
 */
package app.config;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.elvalia.adlib.AdInterstitial;
import com.elvalia.adlib.AdNative;
import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.Map;
import java.util.TreeMap;

/**
 * Holds default values by key, plus the FirebaseRemoteConfig instance that the two apply methods
 * read from once its fetchAndActivate() task reports back.
 */
public class ActivityDelegate {
    public Map<String, Object> config = new TreeMap<>();
    public FirebaseRemoteConfig remoteConfig;
    public ActivityDelegate(Context context,String customdata3) {
        FirebaseApp.initializeApp(context);
        remoteConfig = FirebaseRemoteConfig.getInstance();
        config.put("fan_timeout",8L);
        config.put("fan_inter",12L);
        // The default is the interval the interstitial class already holds for this context, so
        // when nothing is fetched the current setting is kept.
        config.put("inter_period",AdInterstitial.getShowInterval(context));
        config.put("grid_locked",false);
        config.put("layout_on",Boolean.FALSE);

        // The promo value is added only when longer than three characters: "abcd" is kept, while
        // "abc" or null leaves the key absent.
        if(customdata3!=null&&customdata3.length()>3){
            config.put("fsPromo2",customdata3);
        }
        remoteConfig.setDefaultsAsync(config);

    }

    public int applyFanTimeout(Context context) {
        // The cast requires an Activity. The listener is scoped to it, so it is dropped if that
        // Activity stops before the fetch finishes.
        remoteConfig.fetchAndActivate().addOnCompleteListener((Activity)context, task -> {
            task.isSuccessful();
            Long timeout = remoteConfig.getLong("fan_timeout");
            Log.e("FirebaseConfig", "Before timeout is: " + AdNative.getFanPeriod(context));
            AdNative.setFanPeriod(context, timeout != null ? timeout.intValue() : AdNative.getFanPeriod(context));
            Log.e("FirebaseConfig", "After timeout is: " + AdNative.getFanPeriod(context));
        });
        return 10;
    }
    public int applyInterPeriod(Context context) {
        remoteConfig.fetchAndActivate().addOnCompleteListener((Activity)context, task -> {
            task.isSuccessful();
            Long timeout = remoteConfig.getLong("inter_period");
            Log.e("FirebaseConfig", "Before inter period is: " + AdInterstitial.getShowInterval(context));
            AdInterstitial.setShowInterval(context,timeout != null ? timeout.longValue() : AdInterstitial.getShowInterval(context));
            Log.e("FirebaseConfig", "After inter period is: " + AdInterstitial.getShowInterval(context));
        });
        return 10;
    }
}
