// Stand-in for Google Mobile Ads 19.x formats.UnifiedNativeAdView (removed in 20.x): no served
// play-services-ads version has it. Holds the asset views the app registers and the ad it shows;
// the ad's impression is reported the first time the view is laid out while shown on screen.
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class UnifiedNativeAdView extends FrameLayout {
    private View headlineView;
    private View bodyView;
    private View callToActionView;
    private View iconView;
    private MediaView mediaView;
    private UnifiedNativeAd nativeAd;

    private final ViewTreeObserver.OnGlobalLayoutListener impressionCheck = this::checkImpression;

    public UnifiedNativeAdView(Context context) {
        super(context);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UnifiedNativeAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public View getHeadlineView() {
        return headlineView;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public View getBodyView() {
        return bodyView;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public View getCallToActionView() {
        return callToActionView;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public View getIconView() {
        return iconView;
    }

    /** The app registers no price view (the setter is left out), so there is none. */
    public View getPriceView() {
        return null;
    }

    /** The app registers no store view (the setter is left out), so there is none. */
    public View getStoreView() {
        return null;
    }

    /** The app registers no star rating view (the setter is left out), so there is none. */
    public View getStarRatingView() {
        return null;
    }

    public void setMediaView(MediaView view) {
        mediaView = view;
    }

    public MediaView getMediaView() {
        return mediaView;
    }

    /**
     * Only watches for the impression. The real view also makes the registered asset views open
     * the ad when tapped and reports the click; here a tap does nothing.
     */
    public void setNativeAd(UnifiedNativeAd ad) {
        nativeAd = ad;
        if (isAttachedToWindow()) {
            post(this::checkImpression);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        getViewTreeObserver().addOnGlobalLayoutListener(impressionCheck);
    }

    @Override
    protected void onDetachedFromWindow() {
        getViewTreeObserver().removeOnGlobalLayoutListener(impressionCheck);
        super.onDetachedFromWindow();
    }

    private void checkImpression() {
        if (nativeAd instanceof PlaceholderNativeAd && isShown() && getWidth() > 0 && getHeight() > 0) {
            ((PlaceholderNativeAd) nativeAd).onShown();
        }
    }
}
