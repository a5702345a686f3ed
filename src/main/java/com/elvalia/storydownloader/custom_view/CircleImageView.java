/*
 * Image view that paints its drawable as a centre-cropped circle, with an optional fill disc under
 * it and a border ring on top. Every image setter calls updateBitmap, which turns the current
 * drawable into a bitmap and then calls updateShader. updateShader rebuilds the BitmapShader and
 * paints, the square and image bounds, both radii and the crop matrix, which onDraw then uses.
 * Size and padding changes rerun updateShader. Fields with initializers are still null while the
 * superclass constructor runs, so an image set then only sets pendingShaderUpdate, and
 * initAttributes replays it. The scale type is fixed at CENTER_CROP, and touches outside the
 * circle are not consumed.
 */
package com.elvalia.storydownloader.custom_view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Outline;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.elvalia.storydownloader.R;

import logging.ErrorLogger;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.StringCompanionObject;

import java.util.Arrays;

public final class CircleImageView extends AppCompatImageView {

    public static final class Companion {
        public Companion() {
        }

        public Companion(DefaultConstructorMarker marker) {
            this();
        }
    }

    /**
     * getScaleType and setScaleType enforce this value.
     */
    public static final android.widget.ImageView.ScaleType DEFAULT_SCALE_TYPE = android.widget.ImageView.ScaleType.CENTER_CROP;
    /**
     * ARGB_8888 keeps an alpha channel, so transparent parts of a drawable stay transparent in the
     * circle.
     */
    public static final Bitmap.Config DEFAULT_BITMAP_CONFIG = Bitmap.Config.ARGB_8888;

    /**
     * Rasterised copy of the current drawable; while it is null, onDraw draws nothing.
     */
    public Bitmap bitmap;
    public ColorFilter colorFilter;
    /**
     * Nothing shown sets this, so it stays false and the image is inset inside the border ring.
     */
    public boolean borderOverlay;
    public int bitmapHeight;
    public int bitmapWidth;
    public int borderColor = Color.BLACK;
    /**
     * Stroke width in pixels; initAttributes overwrites it from the layout attribute.
     */
    public int borderWidth = 5;
    /**
     * 0 (fully transparent) means onDraw skips the fill disc.
     */
    public int fillColor;
    public boolean initialized;
    /**
     * Radius of the image circle, taken from imageBounds; borderRadius is the radius of the ring's
     * stroke centre line, taken from squareBounds.
     */
    public float radius;
    public float borderRadius;
    /**
     * Set when updateShader is called before initialisation; initAttributes reruns the update and
     * clears it.
     */
    public boolean pendingShaderUpdate;

    public final RectF imageBounds = new RectF();
    public BitmapShader shader;
    public final RectF squareBounds = new RectF();
    public final Matrix shaderMatrix = new Matrix();
    public final Paint imagePaint = new Paint();
    public final Paint borderPaint = new Paint();
    public final Paint fillPaint = new Paint();

    public CircleImageView(Context context) {
        super(context);

        initAttributes(context, null);
    }

    public CircleImageView(Context context, AttributeSet attributeSet, int defStyle) {
        super(context, attributeSet, defStyle);

        initAttributes(context, attributeSet);
    }

    public CircleImageView(Context context, AttributeSet attributeSet, int defStyle, int mask, DefaultConstructorMarker marker) {
        // Kotlin default-argument bridge: bit 4 in mask replaces defStyle with 0.
        this(context, attributeSet, (mask & 4) != 0 ? 0 : defStyle);
    }

    public CircleImageView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0, 4, null);
    }

    /**
     * BitmapDrawable returns its own bitmap. A ColorDrawable has no intrinsic size, so it is
     * painted into a 2×2 bitmap that the shader then scales up. Any other drawable is rendered at
     * its intrinsic size. A drawable with no intrinsic size reports -1, createBitmap throws, the
     * error is logged and null is returned, so the view shows nothing.
     */
    public final Bitmap drawableToBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }

        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        } else {
            try {
                Bitmap bitmap;

                if (drawable instanceof ColorDrawable) {
                    bitmap = Bitmap.createBitmap(2, 2, DEFAULT_BITMAP_CONFIG);
                    Intrinsics.checkExpressionValueIsNotNull(bitmap, "Bitmap.createBitmap(\n   …_CONFIG\n                )");
                } else {
                    bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), DEFAULT_BITMAP_CONFIG);
                    Intrinsics.checkExpressionValueIsNotNull(bitmap, "Bitmap.createBitmap(\n   …_CONFIG\n                )");
                }

                Canvas canvas = new Canvas(bitmap);

                // Bounds are set to the whole bitmap so the drawable fills it completely.
                drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
                drawable.draw(canvas);

                return bitmap;
            } catch (Exception exception) {
                ErrorLogger.log(new Throwable(exception.getMessage()));

                return null;
            }
        }
    }

    public final void updateBitmap() {
        bitmap = drawableToBitmap(getDrawable());

        updateShader();
    }

    public final void updateShader() {
        if (!initialized) {
            pendingShaderUpdate = true;

            return;
        }

        // Before the first layout both sizes are 0; onSizeChanged calls this again once the view
        // has a size.
        if (getWidth() == 0 && getHeight() == 0) {
            return;
        }

        // Invalidating with no bitmap makes onDraw return early, which removes the previous image
        // from the screen.
        if (bitmap == null) {
            invalidate();

            return;
        }

        Bitmap bitmap = this.bitmap;
        if (bitmap == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        shader = new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);

        Paint paint = imagePaint;
        if (paint == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        paint.setAntiAlias(true);
        imagePaint.setShader(shader);

        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStrokeWidth(borderWidth);

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setAntiAlias(true);
        fillPaint.setColor(fillColor);

        Bitmap bitmap2 = this.bitmap;
        if (bitmap2 == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        bitmapHeight = bitmap2.getHeight();

        Bitmap bitmap3 = this.bitmap;
        if (bitmap3 == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        bitmapWidth = bitmap3.getWidth();

        squareBounds.set(calculateSquareBounds());

        // The stroke is centred on the path, so subtracting one border width keeps the whole ring
        // inside the square. Example: a 100 px square with border 5 gives 47.5, and the stroke
        // covers 45 to 50 px from the centre.
        borderRadius = Math.min((squareBounds.height() - borderWidth) / 2.0f, (squareBounds.width() - borderWidth) / 2.0f);

        imageBounds.set(squareBounds);

        if (!borderOverlay && borderWidth > 0) {
            // Each side moves in by borderWidth minus 1. Continuing the example, a 92 px image
            // area gives radius 46, which overlaps the ring's inner edge at 45 by one pixel, so no
            // gap shows.
            imageBounds.inset(borderWidth - 1.0f, borderWidth - 1.0f);
        }

        radius = Math.min(imageBounds.height() / 2.0f, imageBounds.width() / 2.0f);

        updateColorFilter();

        updateShaderMatrix();

        invalidate();
    }

    /**
     * Largest square that fits inside the padding, centred on the spare axis. Example: a 200×100
     * view with no padding gives size 100 and bounds (50, 0, 150, 100).
     */
    public final RectF calculateSquareBounds() {
        int availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();

        int size = Math.min(availableWidth, availableHeight);

        float left = getPaddingLeft() + (availableWidth - size) / 2.0f;
        float top = getPaddingTop() + (availableHeight - size) / 2.0f;

        return new RectF(left, top, left + size, top + size);
    }

    // Scales the bitmap to cover the image bounds and centres it (centre crop).
    public final void updateShaderMatrix() {
        float dx;
        float dy;
        float scale;

        shaderMatrix.set(null);

        // Compares the aspect ratios by cross-multiplying instead of dividing. A bitmap wider than
        // the bounds is scaled to the height and centred horizontally. Example: a 400×200 bitmap
        // in 92×92 bounds gives scale 0.46, a 184 px wide image and dx -46.
        if (bitmapWidth * imageBounds.height() > imageBounds.width() * bitmapHeight) {
            scale = imageBounds.height() / bitmapHeight;
            dx = (imageBounds.width() - bitmapWidth * scale) * 0.5f;
            dy = 0.0f;
        } else {
            scale = imageBounds.width() / bitmapWidth;
            dx = 0.0f;
            dy = (imageBounds.height() - bitmapHeight * scale) * 0.5f;
        }

        shaderMatrix.setScale(scale, scale);
        // Adding 0.5 and casting to int snaps each offset to a whole pixel, and imageBounds'
        // origin then moves the image into place.
        shaderMatrix.postTranslate((int) (dx + 0.5f) + imageBounds.left, (int) (dy + 0.5f) + imageBounds.top);

        BitmapShader bitmapShader = shader;
        if (bitmapShader == null) {
            Intrinsics.throwNpe();
            throw null;
        }

        bitmapShader.setLocalMatrix(shaderMatrix);
    }

    public final void updateColorFilter() {
        // imagePaint is still null if this runs from the superclass constructor, before the field
        // initializers.
        Paint paint = imagePaint;
        if (paint != null) {
            paint.setColorFilter(colorFilter);
        }
    }

    @Override
    public ColorFilter getColorFilter() {
        // Returns this class's own filter field, not the one stored by ImageView.
        ColorFilter colorFilter = this.colorFilter;
        if (colorFilter == null) {
            return null;
        } else {
            return colorFilter;
        }
    }

    @Override
    public void setColorFilter(ColorFilter cf) {
        // A null filter removes the current one. Passing the same instance again does nothing.
        if (cf == colorFilter) {
            return;
        }

        colorFilter = cf;
        updateColorFilter();
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        Intrinsics.checkParameterIsNotNull(canvas, "canvas");

        if (bitmap == null) {
            return;
        }

        if (fillColor != 0) {
            canvas.drawCircle(imageBounds.centerX(), imageBounds.centerY(), radius, fillPaint);
        }

        float centerX = imageBounds.centerX();
        float centerY = imageBounds.centerY();
        float radius = this.radius;
        Paint paint = imagePaint;
        if (paint == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        canvas.drawCircle(centerX, centerY, radius, paint);
        if (borderWidth > 0) {
            // squareBounds and imageBounds share a centre because the inset is the same on all
            // sides.
            canvas.drawCircle(squareBounds.centerX(), squareBounds.centerY(), borderRadius, borderPaint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // New dimensions change the square, both radii and the crop matrix.
        super.onSizeChanged(w, h, oldw, oldh);

        updateShader();
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        // super runs first so that getDrawable() inside updateBitmap returns the new drawable; the
        // same order holds for the other image setters.
        super.setImageDrawable(drawable);

        updateBitmap();
    }

    @Override
    public void setImageResource(int resId) {
        super.setImageResource(resId);

        updateBitmap();
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // Padding moves the square bounds, so the whole geometry is rebuilt.
        super.setPadding(left, top, right, bottom);

        updateShader();
    }

    @Override
    public void setPaddingRelative(int start, int top, int end, int bottom) {
        super.setPaddingRelative(start, top, end, bottom);

        updateShader();
    }

    public final void initAttributes(Context context, AttributeSet attributeSet) {
        TypedArray attributes =
                context.obtainStyledAttributes(attributeSet, R.styleable.CircleImageView, 0, 0);

        try {
            // Read as a plain integer and used directly as a pixel stroke width.
            borderWidth = attributes.getInt(R.styleable.CircleImageView_civ_border_width, 5);

            borderColor = attributes.getInt(R.styleable.CircleImageView_civ_border_color, ContextCompat.getColor(context, R.color.colorBlack));
        } finally {
            // Recycled in finally so the TypedArray is returned even if a read throws.
            attributes.recycle();
        }

        // Content is always drawn as a centre-cropped circle, so the scale type is fixed.
        super.setScaleType(DEFAULT_SCALE_TYPE);

        // Set only after the attributes are applied, so any earlier updateShader call is deferred.
        initialized = true;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, a round outline makes elevation shadows follow the circle.
            setOutlineProvider(new RoundOutlineProvider());
        }

        if (pendingShaderUpdate) {
            // Replays an update requested while the superclass constructor ran.
            updateShader();

            pendingShaderUpdate = false;
        }
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        super.setImageBitmap(bitmap);

        updateBitmap();
    }

    @Override
    public void setImageURI(Uri uri) {
        super.setImageURI(uri);

        updateBitmap();
    }

    @Override
    @SuppressLint({"ClickableViewAccessibility"})
    public boolean onTouchEvent(MotionEvent motionEvent) {
        Intrinsics.checkParameterIsNotNull(motionEvent, "event");

        // Touches outside the circle return false, so the event is not consumed; touches inside go
        // to ImageView's normal handling.
        return isPointInCircle(motionEvent.getX(), motionEvent.getY()) && super.onTouchEvent(motionEvent);
    }

    public final boolean isPointInCircle(float xTouch, float yTouch) {
        // Empty bounds, before the first shader update, accept any point. Otherwise the squared
        // distance is compared with borderRadius squared. Example: centre (50, 50) and radius
        // 47.5: (90, 50) is inside (1600 ≤ 2256.25), but (99, 99) is outside (4802).
        return squareBounds.isEmpty() || Math.pow((double) xTouch - squareBounds.centerX(), 2.0d) + Math.pow((double) yTouch - squareBounds.centerY(), 2.0d) <= Math.pow((double) borderRadius, 2.0d);
    }

    public final int getBorderColor() {
        return borderColor;
    }

    public final void setBorderColor(int color) {
        // Only the paint is updated; updateShader applies borderColor again whenever it runs.
        borderColor = color;
        borderPaint.setColor(borderColor);
        invalidate();
    }

    @Override
    public void setAdjustViewBounds(boolean adjustViewBounds) {
        // false is accepted but not passed on to ImageView; true throws.
        if (adjustViewBounds) {
            throw new IllegalArgumentException("adjustViewBounds not supported.".toString());
        }
    }

    @Override
    public ImageView.ScaleType getScaleType() {
        // Always reports CENTER_CROP, whatever was requested.
        return DEFAULT_SCALE_TYPE;
    }

    @Override
    public void setScaleType(ImageView.ScaleType scaleType) {
        Intrinsics.checkParameterIsNotNull(scaleType, "scaleType");

        // Even CENTER_CROP is not forwarded to super; initAttributes sets the real value through
        // super.setScaleType.
        if (scaleType != DEFAULT_SCALE_TYPE) {
            StringCompanionObject companion = StringCompanionObject.INSTANCE;
            String format = String.format("ScaleType %s not supported.", Arrays.copyOf(new Object[]{scaleType}, 1));

            Intrinsics.checkExpressionValueIsNotNull(format, "java.lang.String.format(format, *args)");

            throw new IllegalArgumentException(format.toString());
        }
    }

    /**
     * Rounds squareBounds outward to whole pixels and uses half the width as the corner radius,
     * which gives a circle. Before the first update the bounds are empty, so the outline is empty
     * too.
     */
    public final class RoundOutlineProvider extends ViewOutlineProvider {
        @Override
        public void getOutline(View view, Outline outline) {
            Intrinsics.checkParameterIsNotNull(view, "view");
            Intrinsics.checkParameterIsNotNull(outline, "outline");

            Rect rect = new Rect();
            squareBounds.roundOut(rect);

            outline.setRoundRect(rect, ((float) rect.width()) / 2.0f);
        }
    }
}
