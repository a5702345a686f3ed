/*
 * Binds the two required views of the adapter_custom_native_ads_item layout, a LinearLayout root
 * holding a TemplateView. inflate creates the tree and passes it to bind, which checks both ids
 * before building the object.
 */
package app.ads.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvalia.storydownloader.R;
import com.elvalia.storydownloader.nativeTemplates.TemplateView;

public final class CustomNativeAdsItemBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TemplateView adView;

  @NonNull
  public final LinearLayout bannerAdsItem;

  /**
   * Takes bannerAdsItem before adView, the reverse of the field order, so positional callers must
   * follow this parameter order.
   */
  public CustomNativeAdsItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout bannerAdsItem, @NonNull TemplateView adView) {
    this.rootView = rootView;
    this.adView = adView;
    this.bannerAdsItem = bannerAdsItem;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CustomNativeAdsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here. With attachToParent true it must be non-null
    // because addView is called on it.
    View root = inflater.inflate(R.layout.adapter_custom_native_ads_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CustomNativeAdsItemBinding bind(@NonNull View rootView) {
    String missingId;
    missingId: {
      missingId = "adapterBannerAdsItem";
      LinearLayout bannerAdsItem = rootView.findViewById(R.id.adapter_banner_ads_item);
      if (bannerAdsItem == null) {
        break missingId;
      }

      missingId = "adview";
      TemplateView adView = rootView.findViewById(R.id.adview);
      if (adView == null) {
        break missingId;
      }

      return new CustomNativeAdsItemBinding((LinearLayout) rootView, bannerAdsItem, adView);
    }
    // The message uses the id-based name; for example, it reads adapterBannerAdsItem when the
    // bannerAdsItem view is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
