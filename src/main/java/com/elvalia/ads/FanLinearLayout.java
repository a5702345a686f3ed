/*
 * A LinearLayout that can block all touch input to itself and its children through the public
 * fanShield flag.
 */
package com.elvalia.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.widget.LinearLayout;

public class FanLinearLayout extends LinearLayout {
    public boolean fanShield = false;

    public FanLinearLayout(Context context) {
        super(context);
    }

    public FanLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FanLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public FanLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent motionEvent) {
        Log.e("FanLinearLayout", "fanShield " + fanShield);
        // When fanShield is true, the event is reported as unhandled and never reaches any child.
        // Otherwise normal dispatch runs. Every touch event logs the flag at error level.
        return !fanShield && super.dispatchTouchEvent(motionEvent);
    }
}
