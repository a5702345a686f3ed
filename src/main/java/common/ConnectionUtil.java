package common;

import android.content.Context;

import app.util.NetworkChecker;

/**
 * The checks the ad gates ask before an ad is loaded or shown.
 */
public final class ConnectionUtil {

    private ConnectionUtil() {
    }

    public static boolean isConnected(Context context) {
        // The ad gates use this answer, with null passed as the second argument, before loading or
        // showing an ad.
        return NetworkChecker.INSTANCE.isNetworkAvailable(context, null);
    }

    /**
     * The app has no purchase code, so ads are never turned off.
     */
    public static boolean isAdFree(Context context) {
        return false;
    }
}
