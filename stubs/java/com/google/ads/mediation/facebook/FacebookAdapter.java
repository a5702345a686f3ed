// Stand-in for the Facebook Audience Network mediation adapter's FacebookAdapter
// (com.google.ads.mediation:facebook 5.x/6.x): the app only uses the class as the key of
// AdRequest.Builder.addNetworkExtrasBundle, and com.google.ads.mediation:facebook is not served by
// any registry here. No Facebook ads are loaded.
package com.google.ads.mediation.facebook;

import com.google.android.gms.ads.mediation.MediationExtrasReceiver;

public final class FacebookAdapter implements MediationExtrasReceiver {
}
