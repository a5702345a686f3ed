// Stand-in for Google Mobile Ads 19.x InterstitialAd (the old one, removed in 20.0.0): no served
// play-services-ads version has it. No network: a load answers, on the main Looper, with a plain
// placeholder ad for any unit id. There is no ad activity and no user to close it, so show()
// reports opened -> impression, then closed in a following main-Looper message: the app's "closed"
// handling (interval, reload) then runs without anything having to trigger it.
package com.google.android.gms.ads;

import android.content.Context;

public final class InterstitialAd {
    private String adUnitId;
    private AdListener adListener;
    private boolean loaded;
    private ResponseInfo responseInfo;

    public InterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** The listener in place when an answer arrives is the one called, as in the SDK. */
    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    public void loadAd(AdRequest adRequest) {
        final String unit = adUnitId;
        PlaceholderAds.post(() -> {
            // An unset unit id gives a posted load failure here, while the SDK's loadAd throws
            // IllegalStateException.
            LoadAdError error = PlaceholderAds.checkAdUnitId(unit);
            if (error != null) {
                PlaceholderAds.failLoad(adListener, error);
                return;
            }
            responseInfo = PlaceholderAds.newResponseInfo();
            loaded = true;
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** A loaded ad shows once; show() on an ad that is not loaded does nothing, as in the SDK. */
    public void show() {
        if (!loaded) {
            return;
        }
        loaded = false;
        PlaceholderAds.post(() -> {
            if (adListener != null) {
                adListener.onAdOpened();
            }
            if (adListener != null) {
                adListener.onAdImpression();
            }
        });
        PlaceholderAds.post(() -> {
            if (adListener != null) {
                adListener.onAdClosed();
            }
        });
    }

    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }
}
