/*
 * Hides the native ad container when its ad fails to load. View.GONE makes the empty slot take no
 * space in the list.
 */
package app.profile.holder;

import android.view.View;
import android.widget.FrameLayout;

import app.ads.binding.CustomNativeAdsItemBinding;

import com.google.android.gms.ads.AdListener;

public final class AdFailedListener extends AdListener {
	private final CustomNativeAdsItemBinding binding;

	@Override
	public void onAdFailedToLoad(int error) {
		FrameLayout adView = binding.adView;
		adView.setVisibility(View.GONE);
	}

	public AdFailedListener(CustomNativeAdsItemBinding binding) {
		this.binding = binding;
	}
}
