/*
 * A FrameLayout that builds its own views in code: a vertical column holding a header row (icon
 * and bold headline), the body and a call-to-action button. Every constructor runs initView, so
 * the child fields exist before setStyles or setNativeAd is called. setNativeAd fills the views
 * and hides any whose ad value is missing. setStyles only restyles them, so the two can be called
 * in either order.
 */
package com.elvalia.storydownloader.nativeTemplates;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.theme.ThemeStyle;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

/**
 * Native ad template: shows the ad's icon, headline, body and call-to-action in child views it
 * creates itself. Styles set in a ThemeStyle (title = headline, body = body, caption =
 * call-to-action) are applied; unset values (null, 0) keep the view defaults.
 */
public class TemplateView extends FrameLayout {

    private ImageView iconView;
    private TextView headlineView;
    private TextView bodyView;
    private Button callToActionView;

    public TemplateView(Context context) {
        super(context);
        initView(context);
    }

    public TemplateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public TemplateView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        // Converts 40 dp to pixels, truncated. For example, density 2.75 gives 110 and density 1.5
        // gives 60.
        int iconSize = (int) (40 * context.getResources().getDisplayMetrics().density);
        iconView = new ImageView(context);
        headlineView = new TextView(context);
        headlineView.setTypeface(Typeface.DEFAULT_BOLD);
        bodyView = new TextView(context);
        callToActionView = new Button(context);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        header.addView(iconView, new LinearLayout.LayoutParams(iconSize, iconSize));
        // Zero width with weight 1 gives the headline whatever width the icon leaves in the row.
        header.addView(headlineView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(header, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.addView(bodyView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        content.addView(callToActionView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * styles must not be null. Each call applies only the values that this ThemeStyle has set, so
     * values from an earlier call remain wherever the next one leaves them unset.
     */
    public void setStyles(ThemeStyle styles) {
        applyStyle(headlineView, styles.getTitleBackground(), styles.getTitleSize(), styles.getTitleFont(), styles.getTitleColor());
        applyStyle(bodyView, styles.getBodyBackground(), styles.getBodySize(), styles.getBodyFont(), styles.getBodyColor());
        applyStyle(callToActionView, styles.getCaptionBackground(), styles.getCaptionSize(), styles.getCaptionFont(), styles.getCaptionColor());
    }

    /**
     * Button extends TextView, so the same helper styles the call-to-action. Sizes of 0 or less, a
     * color of 0 and null drawables or fonts are skipped, so fully transparent black, whose int is
     * 0, can never be applied. size is in sp, setTextSize's default unit.
     */
    private static void applyStyle(TextView view, ColorDrawable background, float size, Typeface font, int color) {
        if (background != null) {
            view.setBackground(background);
        }
        if (size > 0) {
            view.setTextSize(size);
        }
        if (font != null) {
            view.setTypeface(font);
        }
        if (color != 0) {
            view.setTextColor(color);
        }
    }

    /**
     * nativeAd must not be null. A later call with another ad replaces every text and the icon.
     */
    public void setNativeAd(UnifiedNativeAd nativeAd) {
        showText(headlineView, nativeAd.getHeadline());
        showText(bodyView, nativeAd.getBody());
        showText(callToActionView, nativeAd.getCallToAction());
        // The icon shows only when the ad has an image with a loaded drawable. Otherwise it leaves
        // the layout, and the headline takes the whole row.
        if (nativeAd.getIcon() != null && nativeAd.getIcon().getDrawable() != null) {
            iconView.setImageDrawable(nativeAd.getIcon().getDrawable());
            iconView.setVisibility(View.VISIBLE);
        } else {
            iconView.setVisibility(View.GONE);
        }
    }

    private static void showText(TextView view, String text) {
        view.setText(text);
        // The text is set even when null or empty, so an earlier ad's text never lingers in a
        // hidden view.
        view.setVisibility(text == null || text.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
