/*
 * Reports the display's height and width in raw pixels through a shared instance. Each call reads
 * Resources.getSystem() metrics afresh, so nothing is cached.
 */
package app.util;

import android.content.res.Resources;
import android.util.DisplayMetrics;

public final class MediaSizeConfig {

    public static final MediaSizeConfig instance;

    public final int getScreenHeight() {
        Resources resource = Resources.getSystem();
        DisplayMetrics screenMetrics = resource.getDisplayMetrics();
        return screenMetrics.heightPixels;
    }

    public final int getScreenWidth() {
        Resources resource = Resources.getSystem();
        DisplayMetrics screenMetrics = resource.getDisplayMetrics();
        return screenMetrics.widthPixels;
    }

    static {
        instance = new MediaSizeConfig();
    }
}
