/*
 * Callback contract for reporting a Throwable to some error sink.
 */
package app.error;

public interface ErrorHandler {

    void onError(Throwable throwable);
}
