/*
 * Throws at once if the context or its application context is null, then keeps neither, storing
 * nothing on the instance.
 */
package app.context.check;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

public final class ContextChecker {

    public ContextChecker(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkExpressionValueIsNotNull(applicationContext, "context.applicationContext");
    }
}
