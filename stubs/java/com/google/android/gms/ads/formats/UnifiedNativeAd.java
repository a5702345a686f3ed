// Stand-in for Google Mobile Ads 19.x formats.UnifiedNativeAd (removed in 20.x): no served
// play-services-ads version has it. AdLoader answers with a PlaceholderNativeAd.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.ResponseInfo;

/**
 * The real class also has getAdvertiser, getImages and getVideoController.
 */
public abstract class UnifiedNativeAd {
    public abstract String getHeadline();

    public abstract String getBody();

    public abstract String getCallToAction();

    public abstract NativeAd.Image getIcon();

    public abstract String getPrice();

    public abstract String getStore();

    public abstract Double getStarRating();

    public abstract MediaContent getMediaContent();

    public abstract String getMediationAdapterClassName();

    public abstract ResponseInfo getResponseInfo();

    public abstract void destroy();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
