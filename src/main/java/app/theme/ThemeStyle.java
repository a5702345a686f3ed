/*
 * Holds the colors, sizes and fonts for four text roles, title, subtitle, body and caption, plus a
 * divider background. Fields are public and read back through plain getters; nothing here sets
 * them, so they keep Java defaults until other code assigns them. ThemeHolder wraps one ThemeStyle
 * created in its constructor.
 */
package app.theme;

import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;

public class ThemeStyle {

    public ColorDrawable titleBackground;
    public float                titleSize;
    public Typeface             titleFont;
    /**
     * Colors are plain ints, while backgrounds are ColorDrawable objects that stay null until set.
     */
    public int                  titleColor;
    public ColorDrawable        dividerBackground;
    public ColorDrawable subtitleBackground;
    public float                subtitleSize;
    public Typeface             subtitleFont;
    public int                  subtitleColor;
    public ColorDrawable bodyBackground;
    public float                bodySize;
    public Typeface             bodyFont;
    public int                  bodyColor;
    public ColorDrawable captionBackground;
    public float                captionSize;
    public Typeface             captionFont;
    public int                  captionColor;

    /**
     * All fields start at Java defaults: null drawables and fonts, and 0 for sizes and colors; a
     * color int of 0 is fully transparent on Android.
     */
    public ThemeStyle() {
    }

    public ColorDrawable getTitleBackground() {
        return titleBackground;
    }

    public float getTitleSize() {
        return titleSize;
    }

    public Typeface getTitleFont() {
        return titleFont;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public ColorDrawable getDividerBackground() {
        return dividerBackground;
    }

    public ColorDrawable getSubtitleBackground() {
        return subtitleBackground;
    }

    public float getSubtitleSize() {
        return subtitleSize;
    }

    public Typeface getSubtitleFont() {
        return subtitleFont;
    }

    public int getSubtitleColor() {
        return subtitleColor;
    }

    public ColorDrawable getBodyBackground() {
        return bodyBackground;
    }

    public float getBodySize() {
        return bodySize;
    }

    public Typeface getBodyFont() {
        return bodyFont;
    }

    public int getBodyColor() {
        return bodyColor;
    }

    public ColorDrawable getCaptionBackground() {
        return captionBackground;
    }

    public float getCaptionSize() {
        return captionSize;
    }

    public Typeface getCaptionFont() {
        return captionFont;
    }

    public int getCaptionColor() {
        return captionColor;
    }

    public static class ThemeHolder {
        /**
         * Public and not final, so code can replace the theme after construction, and getTheme
         * returns whatever is there.
         */
        public ThemeStyle theme;

        public ThemeHolder() {
            theme = new ThemeStyle();
        }

        public ThemeStyle getTheme() {
            return theme;
        }
    }
}
