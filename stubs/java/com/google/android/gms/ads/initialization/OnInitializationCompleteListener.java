// Stand-in for Google Mobile Ads 19.x initialization.OnInitializationCompleteListener: no served
// play-services-ads version has the 19.x API this app calls.
package com.google.android.gms.ads.initialization;

public interface OnInitializationCompleteListener {
    void onInitializationComplete(InitializationStatus initializationStatus);
}
