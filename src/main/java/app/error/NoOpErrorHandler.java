/*
 * Error handler that rejects only a null throwable and otherwise ignores every error.
 */
package app.error;

import kotlin.jvm.internal.Intrinsics;

public final class NoOpErrorHandler implements ErrorHandler {

    @Override
    public void onError(Throwable throwable) {
        Intrinsics.checkParameterIsNotNull(throwable, "throwable");
    }
}
