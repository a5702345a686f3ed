/*
 * Counts calls to isRatingEligible in default shared preferences and returns true on each fifth
 * one, resetting the count to zero when it does. After markRated stores its flag, every check
 * returns false without touching the count. The remaining helpers compare the installer's package
 * name with a fixed one and pass store opening to PermissionHelper.
 */
package lib.modules.rating;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import app.util.PermissionHelper;

/**
 * Decides when the rating request is offered: after every LAUNCHES_UNTIL_PROMPT checks, and never
 * again once the user has answered it.
 */
public final class AppRater {
    public static final int LAUNCHES_UNTIL_PROMPT = 5;

    private static final String PREF_LAUNCHES = "rate_launch_count";
    private static final String PREF_RATED = "rate_done";

    private AppRater() {
    }

    public static boolean isRatingEligible(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        if (prefs.getBoolean(PREF_RATED, false)) {
            return false;
        }
        // For example, a stored 3 becomes 4, which is below 5, so 4 is saved and false is
        // returned. A stored 4 becomes 5, so 0 is saved and true is returned.
        int launches = prefs.getInt(PREF_LAUNCHES, 0) + 1;
        boolean eligible = launches >= LAUNCHES_UNTIL_PROMPT;
        prefs.edit().putInt(PREF_LAUNCHES, eligible ? 0 : launches).apply();
        return eligible;
    }

    public static boolean isAmazonStore(Context context) {
        return "com.amazon.venezia".equals(context.getPackageManager().getInstallerPackageName(context.getPackageName()));
    }

    public static void markRated(Context context) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(PREF_RATED, true).apply();
    }

    public static void openStoreListing(Activity activity, String packageName) {
        PermissionHelper.instance.openPlayStore(activity, packageName);
    }
}
