package logging;

import android.content.Context;
import android.util.Log;

/**
 * The app's one error reporter: every caught throwable that the code reports is logged here.
 */
public final class ErrorLogger {
    private static String tag = "ErrorLogger";

    private ErrorLogger() {
    }

    public static void init(Context context) {
        // Until init runs, entries are logged under the fixed tag "ErrorLogger".
        tag = context.getPackageName();
    }

    public static void log(Throwable throwable) {
        // valueOf turns a null message into the text "null" before it reaches Log.
        Log.e(tag, String.valueOf(throwable.getMessage()), throwable);
    }
}
