/*
 * Builds a FileBoxApi backed by FileBoxImpl after rejecting a null context or config.
 */
package app.filesync;

import android.content.Context;

import java.util.HashMap;

import kotlin.jvm.internal.Intrinsics;

public final class FileBoxFactory {

    static {
        new FileBoxFactory();
        new HashMap<>();
    }

    public static final FileBoxApi create(Context context, FileBoxConfig fileBoxConfig) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(fileBoxConfig, "fileBoxConfig");
        // Only the application context is handed on, so the returned object keeps no Activity or
        // other short-lived context referenced.
        Context applicationContext = context.getApplicationContext();
        Intrinsics.checkExpressionValueIsNotNull(applicationContext, "context.applicationContext");
        return new FileBoxImpl(applicationContext, fileBoxConfig);
    }
}
