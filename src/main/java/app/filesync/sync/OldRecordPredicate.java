/*
 * Selects records older than the retention period, measured from a time fixed at construction, so
 * one instance judges every record against the same instant.
 */
package app.filesync.sync;

import app.filesync.FileRecord;

import io.reactivex.functions.Predicate;

import kotlin.jvm.internal.Intrinsics;

public final class OldRecordPredicate<T> implements Predicate<FileRecord> {
    public final long currentTime;

    public OldRecordPredicate(long currentTime) {
        this.currentTime = currentTime;
    }

    @Override
    public final boolean test(FileRecord it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        // The comparison is strict: a record exactly 30 days old is not selected, one a
        // millisecond older is.
        return this.currentTime - it.getTimestamp() > RetentionPolicy.INSTANCE.getRetentionMillis();
    }
}
