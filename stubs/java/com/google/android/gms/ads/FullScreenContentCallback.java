// Stand-in for Google Mobile Ads 19.x FullScreenContentCallback: no served play-services-ads
// version has the 19.x API this app calls.
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdFailedToShowFullScreenContent(AdError adError) {
    }

    public void onAdShowedFullScreenContent() {
    }

    public void onAdDismissedFullScreenContent() {
    }
}
