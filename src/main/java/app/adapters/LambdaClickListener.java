/*
 * Adapts a Kotlin one-argument function to a click listener; the function is called with the
 * clicked view and its result is ignored.
 */
package app.adapters;

import android.view.View;

import kotlin.jvm.functions.Function1;

public final class LambdaClickListener implements android.view.View.OnClickListener {

    @Override
    public final void onClick(View v) {
        this.listener.invoke(v);
    }

    public LambdaClickListener(Function1 listener) {
        this.listener = listener;
    }

    public final Function1 listener;
}
