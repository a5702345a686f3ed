// Stand-in for Google Mobile Ads 19.x formats.NativeAd: no served play-services-ads version has the
// 19.x formats API this app calls. Only its nested Image type is used (UnifiedNativeAd.getIcon).
package com.google.android.gms.ads.formats;

import android.graphics.drawable.Drawable;

public abstract class NativeAd {
    /**
     * The real Image also has getUri and getScale.
     */
    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
