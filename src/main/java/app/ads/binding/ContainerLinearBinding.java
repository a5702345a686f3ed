/*
 * Wraps a view that must be a LinearLayout as a binding with no child lookups; bind rejects a null
 * view and casts, so any other view type throws ClassCastException.
 */
package app.ads.binding;

import android.view.View;
import android.widget.LinearLayout;

public final class ContainerLinearBinding {
  public final LinearLayout rootView;

  public ContainerLinearBinding(LinearLayout rootView) {
    this.rootView = rootView;
  }

  public LinearLayout getRoot() {
    return rootView;
  }

  public static ContainerLinearBinding bind(View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    return new ContainerLinearBinding((LinearLayout) rootView);
  }
}
