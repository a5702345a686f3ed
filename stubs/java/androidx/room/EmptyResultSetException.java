// Stand-in for androidx.room.EmptyResultSetException (room-rxjava2): room-rxjava2 is not served at
// any version here. Thrown by generated DAO code when a Single query finds no row.
package androidx.room;

public class EmptyResultSetException extends RuntimeException {
    public EmptyResultSetException(String message) {
        super(message);
    }
}
