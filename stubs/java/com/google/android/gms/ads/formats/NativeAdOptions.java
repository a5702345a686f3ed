// Stand-in for Google Mobile Ads 19.x formats.NativeAdOptions: no served play-services-ads version
// has the 19.x formats API this app calls. The app only builds the default options.
package com.google.android.gms.ads.formats;

public final class NativeAdOptions {
    private NativeAdOptions() {
    }

    /**
     * The real Builder has setters such as setMediaAspectRatio; this one has none.
     */
    public static final class Builder {
        public NativeAdOptions build() {
            return new NativeAdOptions();
        }
    }
}
