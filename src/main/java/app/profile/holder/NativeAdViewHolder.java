/*
 * Starts loading one native ad as soon as the row holder is created, using the ad unit id from
 * string resources. AdLoadedListener shows the ad once it loads, and AdFailedListener hides the
 * slot on failure.
 */
package app.profile.holder;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.binding.CustomNativeAdsItemBinding;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.elvalia.storydownloader.R;

public final class NativeAdViewHolder extends RecyclerView.ViewHolder {
	public NativeAdViewHolder(CustomNativeAdsItemBinding customNativeAdsItemBinding, AppCompatActivity activity) {
		super(customNativeAdsItemBinding.getRoot());
		AdLoader.Builder builder = new AdLoader.Builder(
				activity, activity.getString(R.string.native_0000));
		builder.forUnifiedNativeAd(new AdLoadedListener(customNativeAdsItemBinding));
		builder.withAdListener(new AdFailedListener(customNativeAdsItemBinding));
		NativeAdOptions vOptions = (new NativeAdOptions.Builder()).build();
		builder.withNativeAdOptions(vOptions);
		AdLoader adLoader = builder.build();
		// The request is sent only from the constructor, so each new holder loads its own ad while
		// a recycled holder keeps the one it has.
		adLoader.loadAd((new AdRequest.Builder()).build());

	}

}
