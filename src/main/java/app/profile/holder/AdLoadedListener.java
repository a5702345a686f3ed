/*
 * Shows the ad container when a unified native ad arrives, applies the current ThemeStyle to it
 * and then hands it the ad. It works on the same binding as AdFailedListener, and between them the
 * two set whether the slot is visible.
 */
package app.profile.holder;

import android.view.View;
import android.widget.FrameLayout;

import app.ads.binding.CustomNativeAdsItemBinding;
import app.theme.ThemeStyle;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public final class AdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
	private final CustomNativeAdsItemBinding binding;

	@Override
	public final void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
		ThemeStyle styles = (new ThemeStyle.ThemeHolder()).getTheme();
		FrameLayout adView = binding.adView;
		adView.setVisibility(View.VISIBLE);
		binding.adView.setStyles(styles);

		binding.adView.setNativeAd(nativeAd);

	}

	public AdLoadedListener(CustomNativeAdsItemBinding binding) {
		this.binding = binding;
	}

}
