// Stand-in for Google Mobile Ads 19.x AdView (banner): no served play-services-ads version has the
// 19.x API this app calls. The app only clears and destroys one, so no loading is offered here.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public final class AdView extends FrameLayout {
    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Only removes child views; the SDK's destroy also releases the ad.
     */
    public void destroy() {
        removeAllViews();
    }
}
