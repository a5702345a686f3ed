// Stand-in for Google Mobile Ads 19.x MediaContent: no served play-services-ads version has the
// 19.x API this app calls. getMainImage is what the MediaView stand-in shows.
package com.google.android.gms.ads;

import android.graphics.drawable.Drawable;

public interface MediaContent {
    float getAspectRatio();

    Drawable getMainImage();
}
