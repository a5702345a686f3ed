// Stand-in internals for Google Mobile Ads 19.x (not part of the real API): the plain native ad
// that the AdLoader stand-in answers every load with, since no ad server can be reached.
// Placeholder texts, a solid-colour icon and a solid-colour 1.91:1 main image; no price, store or
// rating. Its impression is reported (AdListener.onAdImpression) once a UnifiedNativeAdView showing
// it is laid out on screen.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.PlaceholderAds;
import com.google.android.gms.ads.ResponseInfo;

public final class PlaceholderNativeAd extends UnifiedNativeAd {
    private static final int ICON_COLOR = 0xFF9E9E9E;
    private static final int MEDIA_COLOR = 0xFFBDBDBD;
    private static final int MEDIA_WIDTH = 1200;
    private static final int MEDIA_HEIGHT = 628;

    private final ResponseInfo responseInfo;
    private final AdListener adListener;
    private final NativeAd.Image icon;
    private final MediaContent mediaContent;
    private boolean impressionRecorded;
    private boolean destroyed;

    public PlaceholderNativeAd(ResponseInfo responseInfo, AdListener adListener) {
        this.responseInfo = responseInfo;
        this.adListener = adListener;
        final Drawable iconDrawable = PlaceholderAds.solidImage(ICON_COLOR, 128, 128);
        icon = new NativeAd.Image() {
            @Override
            public Drawable getDrawable() {
                return iconDrawable;
            }
        };
        final Drawable mainImage = PlaceholderAds.solidImage(MEDIA_COLOR, MEDIA_WIDTH, MEDIA_HEIGHT);
        mediaContent = new MediaContent() {
            @Override
            public float getAspectRatio() {
                return (float) MEDIA_WIDTH / MEDIA_HEIGHT;
            }

            @Override
            public Drawable getMainImage() {
                return mainImage;
            }
        };
    }

    @Override
    public String getHeadline() {
        return "Placeholder ad";
    }

    @Override
    public String getBody() {
        return "No ad server is reached, so this plain ad stands in for a served one.";
    }

    @Override
    public String getCallToAction() {
        return "Open";
    }

    @Override
    public NativeAd.Image getIcon() {
        return icon;
    }

    @Override
    public String getPrice() {
        return null;
    }

    @Override
    public String getStore() {
        return null;
    }

    @Override
    public Double getStarRating() {
        return null;
    }

    @Override
    public MediaContent getMediaContent() {
        return mediaContent;
    }

    @Override
    public String getMediationAdapterClassName() {
        return responseInfo.getMediationAdapterClassName();
    }

    @Override
    public ResponseInfo getResponseInfo() {
        return responseInfo;
    }

    @Override
    public void destroy() {
        destroyed = true;
    }

    /** Called by UnifiedNativeAdView when it is on screen; counts one impression per ad. */
    void onShown() {
        if (impressionRecorded || destroyed) {
            return;
        }
        impressionRecorded = true;
        if (adListener != null) {
            PlaceholderAds.post(adListener::onAdImpression);
        }
    }
}
