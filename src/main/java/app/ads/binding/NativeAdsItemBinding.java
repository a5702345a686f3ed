/*
 * Binds the adapter_native_ads_item layout, whose only required view is an inner LinearLayout
 * under the LinearLayout root. inflate builds the tree and passes it to bind, which throws if that
 * inner view is absent.
 */
package app.ads.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.elvalia.storydownloader.R;

public final class NativeAdsItemBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final LinearLayout adapterNativeAdsItem;

  public NativeAdsItemBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout adapterNativeAdsItem) {
    this.rootView = rootView;
    this.adapterNativeAdsItem = adapterNativeAdsItem;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NativeAdsItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the layout's own root comes back; an attachToParent of true
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.adapter_native_ads_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NativeAdsItemBinding bind(@NonNull View rootView) {
    String missingId;
    missingId: {
      missingId = "adapterNativeAdsItem";
      LinearLayout adapterNativeAdsItem = rootView.findViewById(R.id.adapter_native_ads_item);
      if (adapterNativeAdsItem == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout for this cast. adapterNativeAdsItem can also be the
      // root if the root has that id, since the lookup includes the view it starts from.
      return new NativeAdsItemBinding((LinearLayout) rootView, adapterNativeAdsItem);
    }
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
