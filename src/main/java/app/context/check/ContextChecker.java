package app.context.check;

import android.content.Context;

import j.o.c.i_2;

/**
 * Requires a non-null context and a non-null application context; the value is checked but not
 * kept.
 */
public final class ContextChecker {

    public ContextChecker(Context context) {
        i_2.b(context, "context");
        Context applicationContext = context.getApplicationContext();
        i_2.a(applicationContext, "context.applicationContext");
    }
}
