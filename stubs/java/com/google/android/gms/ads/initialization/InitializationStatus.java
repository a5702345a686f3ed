// Stand-in for Google Mobile Ads 19.x initialization.InitializationStatus: no served
// play-services-ads version has the 19.x API this app calls. The app never reads it (its
// getAdapterStatusMap is left out), so it has no members here.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
