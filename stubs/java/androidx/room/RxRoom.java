// Stand-in for androidx.room.RxRoom (room-rxjava2): room-rxjava2 is not served at any version here.
// createSingle runs the DAO's query when the Single is subscribed, on the subscribing thread, and
// reports what it throws (e.g. EmptyResultSetException) as the Single's error.
package androidx.room;

import java.util.concurrent.Callable;

import io.reactivex.Single;

public class RxRoom {
    private RxRoom() {
    }

    public static <T> Single<T> createSingle(final Callable<T> callable) {
        return Single.fromCallable(callable);
    }
}
