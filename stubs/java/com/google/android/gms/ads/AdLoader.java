// Stand-in for Google Mobile Ads 19.x AdLoader: no served play-services-ads version has the 19.x
// API this app calls (Builder.forUnifiedNativeAd was removed in 20.0.0). No network: a load
// answers, on the main Looper, with one plain placeholder native ad for any unit id (the native-ad
// listener first, then AdListener.onAdLoaded).
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.PlaceholderNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class AdLoader {
    private final String adUnitId;
    private final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;
    private final AdListener adListener;

    private AdLoader(Builder builder) {
        adUnitId = builder.adUnitId;
        nativeAdListener = builder.nativeAdListener;
        adListener = builder.adListener;
    }

    public void loadAd(AdRequest adRequest) {
        PlaceholderAds.post(() -> {
            LoadAdError error = PlaceholderAds.checkAdUnitId(adUnitId);
            if (error != null) {
                PlaceholderAds.failLoad(adListener, error);
                return;
            }
            UnifiedNativeAd ad = new PlaceholderNativeAd(PlaceholderAds.newResponseInfo(), adListener);
            if (nativeAdListener != null) {
                nativeAdListener.onUnifiedNativeAdLoaded(ad);
            }
            if (adListener != null) {
                adListener.onAdLoaded();
            }
        });
    }

    public static class Builder {
        private final String adUnitId;
        private UnifiedNativeAd.OnUnifiedNativeAdLoadedListener nativeAdListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        public Builder forUnifiedNativeAd(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener onUnifiedNativeAdLoadedListener) {
            nativeAdListener = onUnifiedNativeAdLoadedListener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        /** The placeholder ad has one plain image and no video, so no option changes it. */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
