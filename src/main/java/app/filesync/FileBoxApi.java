package app.filesync;

import app.common.filesync.error.DefaultErrorLogger;
import app.common.filesync.error.ErrorLogger;

import java.net.UnknownHostException;

import kotlin.jvm.internal.Intrinsics;

public interface FileBoxApi {
    h.a.g_2<FileBoxResult> fetch(FileBoxRequest fileBoxRequest);

    FileBoxApi.ErrorHandler errorHandler = ErrorHandler.INSTANCE;

    public  static final class ErrorHandler {
        public static final FileBoxApi.ErrorHandler INSTANCE = new FileBoxApi.ErrorHandler();

        /**
         * A mutable static, so replacing it changes logging for every handle call in the process.
         */
        public static ErrorLogger logger = new DefaultErrorLogger();

        // Missing-network errors are not reported.
        public final void handle(Throwable throwable) {
            Intrinsics.checkParameterIsNotNull(throwable, "throwable");
            // Subclasses of UnknownHostException are skipped too, because instanceof matches them.
            if (!(throwable instanceof UnknownHostException)) {
                logger.onError(throwable);
            }
        }
    }
}
