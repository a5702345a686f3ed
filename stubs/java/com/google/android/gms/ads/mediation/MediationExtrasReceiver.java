// Stand-in for Google Mobile Ads 19.x mediation.MediationExtrasReceiver (the type of
// AdRequest.Builder.addNetworkExtrasBundle's key): no served play-services-ads version has the 19.x
// API this app calls. A marker interface, as in the real SDK.
package com.google.android.gms.ads.mediation;

public interface MediationExtrasReceiver {
}
