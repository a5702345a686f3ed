// Stand-in internals for Google Mobile Ads 19.x (not part of the real API): no served version of
// play-services-ads has the 19.x members this app calls, and no ad server can be reached, so every
// ad load is answered here, on the main Looper, with the same plain placeholder ad for any unit id.
package com.google.android.gms.ads;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;

import java.util.UUID;

public final class PlaceholderAds {
    /** The SDK's own error domain. */
    public static final String DOMAIN = "com.google.android.gms.ads";
    /** What the SDK reports for ads served by the AdMob network itself (no mediation). */
    public static final String ADMOB_ADAPTER = "com.google.ads.mediation.admob.AdMobAdapter";

    private PlaceholderAds() {
    }

    /** Answers arrive later on the main thread, as the SDK's network answers do. */
    public static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }

    public static ResponseInfo newResponseInfo() {
        return new ResponseInfo(UUID.randomUUID().toString(), ADMOB_ADAPTER);
    }

    /** The SDK refuses a request without an ad unit id (ERROR_CODE_INVALID_REQUEST = 1). */
    public static LoadAdError checkAdUnitId(String adUnitId) {
        if (adUnitId != null && !adUnitId.trim().isEmpty()) {
            return null;
        }
        return new LoadAdError(1, "Invalid request: the ad unit ID is empty.", DOMAIN, null, null);
    }

    @SuppressWarnings("deprecation")
    public static void failLoad(AdListener listener, LoadAdError error) {
        if (listener != null) {
            listener.onAdFailedToLoad(error.getCode());
            listener.onAdFailedToLoad(error);
        }
    }

    /** A plain solid-colour image with the given intrinsic size in pixels. */
    public static Drawable solidImage(int color, int width, int height) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setColor(color);
        drawable.setSize(width, height);
        return drawable;
    }
}
