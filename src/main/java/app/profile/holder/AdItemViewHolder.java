/*
 * Wraps a native ad row. On construction it builds an AdNative into the row's root view unless the
 * ad-free check for the activity says ads are off. In that case the row stays as inflated.
 */
package app.profile.holder;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.binding.NativeAdsItemBinding;

import com.elvalia.adlib.AdNative;
import com.elvalia.storydownloader.R;

import common.ConnectionUtil;

public final class AdItemViewHolder extends RecyclerView.ViewHolder {
   public AdItemViewHolder(NativeAdsItemBinding nativeAdsBinding, AppCompatActivity activity) {
      super(nativeAdsBinding.getRoot());
      // The native ad is only created when ads are not turned off
      if(!ConnectionUtil.isAdFree(activity)) {
         new AdNative(activity, nativeAdsBinding.getRoot(), AdNative.getTestFrontIds(activity), R.id.adapter_native_ads_item, R.layout.admob_native_ad_app_install_front, false, 197);
      }

   }
}
