// Stand-in for Google Mobile Ads 19.x appopen.AppOpenAd: no served play-services-ads version has
// the 19.x shape this app calls (load with an orientation, onAppOpenAdLoaded /
// onAppOpenAdFailedToLoad). No network: a load answers, on the main Looper, with a plain
// placeholder ad for any unit id. There is no ad activity and no user to close it, so show()
// reports showed, then dismissed in a following main-Looper message, which lets the app drop the
// shown ad and load the next one. A second show() of the same ad fails to show
// (ERROR_CODE_AD_REUSED).
package com.google.android.gms.ads.appopen;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.PlaceholderAds;
import com.google.android.gms.ads.ResponseInfo;

public abstract class AppOpenAd {
    public static final int APP_OPEN_AD_ORIENTATION_PORTRAIT = 1;

    /**
     * The orientation is ignored here, while the SDK loads an ad for the given orientation.
     */
    public static void load(Context context, final String adUnitId, AdRequest adRequest, int orientation,
                            final AppOpenAdLoadCallback loadCallback) {
        PlaceholderAds.post(() -> {
            LoadAdError error = PlaceholderAds.checkAdUnitId(adUnitId);
            if (error != null) {
                loadCallback.onAppOpenAdFailedToLoad(error);
            } else {
                loadCallback.onAppOpenAdLoaded(new Placeholder(PlaceholderAds.newResponseInfo()));
            }
        });
    }

    public abstract ResponseInfo getResponseInfo();

    public abstract void show(Activity activity, FullScreenContentCallback fullScreenContentCallback);

    public abstract static class AppOpenAdLoadCallback {
        public void onAppOpenAdLoaded(AppOpenAd ad) {
        }

        public void onAppOpenAdFailedToLoad(LoadAdError loadAdError) {
        }
    }

    private static final class Placeholder extends AppOpenAd {
        private final ResponseInfo responseInfo;
        private boolean shown;

        Placeholder(ResponseInfo responseInfo) {
            this.responseInfo = responseInfo;
        }

        @Override
        public ResponseInfo getResponseInfo() {
            return responseInfo;
        }

        @Override
        public void show(Activity activity, final FullScreenContentCallback callback) {
            if (shown) {
                if (callback != null) {
                    PlaceholderAds.post(() -> callback.onAdFailedToShowFullScreenContent(
                            new AdError(1, "The ad has already been shown.", PlaceholderAds.DOMAIN)));
                }
                return;
            }
            shown = true;
            if (callback != null) {
                PlaceholderAds.post(callback::onAdShowedFullScreenContent);
                PlaceholderAds.post(callback::onAdDismissedFullScreenContent);
            }
        }
    }
}
