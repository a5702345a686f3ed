// Stand-in for Google Mobile Ads 19.x MobileAds: no served play-services-ads version has the 19.x
// API this app calls (initialize(Context, String) was removed in 20.0.0). No network, no mediation
// adapters: initialisation completes at once, reported on the main Looper.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

public class MobileAds {
    private MobileAds() {
    }

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        if (listener != null) {
            final InitializationStatus status = new InitializationStatus() {
            };
            PlaceholderAds.post(() -> listener.onInitializationComplete(status));
        }
    }

    /** @deprecated removed in 20.0.0; the app id comes from the manifest meta-data there. */
    @Deprecated
    public static void initialize(Context context, String applicationCode) {
    }
}
