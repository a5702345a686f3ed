/*
 * Image view kept square by measuring its height under the same constraint as its width. The extra
 * constructors are Kotlin default-argument bridges.
 */
package com.elvalia.storydownloader.custom_view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }

    public SquareImageView(Context context, AttributeSet attributeSet, int i, int i2, DefaultConstructorMarker marker) {
        // Bit 2 makes attributeSet null and bit 4 makes the style 0; 6 sets both.
        this(context, (i2 & 2) != 0 ? null : attributeSet, (i2 & 4) != 0 ? 0 : i);
    }

    public SquareImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    public SquareImageView(Context context) {
        this(context, null, 0, 6, null);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The width spec is passed for both dimensions, so an EXACTLY 300 px width measures as
        // 300×300.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
