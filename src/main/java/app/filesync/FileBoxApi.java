/*
 * Declares a fetch that streams FileBoxResult events for a FileBoxRequest, plus a shared handler
 * that forwards failures to a replaceable static logger.
 */
package app.filesync;

import io.reactivex.Flowable;

import java.net.UnknownHostException;

import kotlin.jvm.internal.Intrinsics;

public interface FileBoxApi {
    Flowable<FileBoxResult> fetch(FileBoxRequest fileBoxRequest);

    FileBoxApi.ErrorHandler errorHandler = ErrorHandler.INSTANCE;

    public  static final class ErrorHandler {
        public static final FileBoxApi.ErrorHandler INSTANCE = new FileBoxApi.ErrorHandler();

        /**
         * Static and non-final, so it can be replaced for the whole process. handle() reads it on
         * every call.
         */
        public static app.error.ErrorHandler logger = new app.error.ErrorHandler() {
            @Override
            public void onError(Throwable throwable) {
                logging.ErrorLogger.log(throwable);
            }
        };

        // Missing-network errors are not reported.
        public final void handle(Throwable throwable) {
            Intrinsics.checkParameterIsNotNull(throwable, "throwable");
            if (!(throwable instanceof UnknownHostException)) {
                logger.onError(throwable);
            }
        }
    }
}
