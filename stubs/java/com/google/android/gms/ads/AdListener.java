// Stand-in for Google Mobile Ads 19.x AdListener: no served play-services-ads version has the 19.x
// API this app calls (onAdFailedToLoad(int) was removed in 20.0.0).
package com.google.android.gms.ads;

public abstract class AdListener {
    public void onAdClosed() {
    }

    /** @deprecated use {@link #onAdFailedToLoad(LoadAdError)}; both are called on a failure. */
    @Deprecated
    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdFailedToLoad(LoadAdError adError) {
    }

    public void onAdOpened() {
    }

    public void onAdLoaded() {
    }

    public void onAdImpression() {
    }
}
