/*
 * Decides whether a stored file can be served again. A record qualifies only when it is not
 * flagged deleted, and its timestamp plus the configured lifetime has not yet passed. The file at
 * its path must also exist on disk.
 */
package app.lib.filecache.db.record;

import app.filesync.FileRecord;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.Calendar;
import java.util.Date;

public final class RecordExpiryChecker {

    /**
     * Lifetime in milliseconds, applied only at whole-second precision.
     */
    public final long lifetime;

    public final boolean fileExists(FileRecord fileRecord) {
        return (new File(fileRecord.getFilePath())).exists();
    }

    public boolean isReusable(FileRecord record) {
        Intrinsics.checkParameterIsNotNull(record, "record");
        if (record.isDeleted()) {
            return false;
        } else {
            boolean expired = this.isExpired(record);
            // Expiry is checked first, so the disk is touched only for records that have not
            // expired.
            return !expired && this.fileExists(record);
        }
    }

    public final boolean isExpired(FileRecord fileRecord) {

        Calendar expirationDate = Calendar.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(expirationDate, "calendar");
        expirationDate.setTimeInMillis(fileRecord.getTimestamp());
        // 13 is Calendar.SECOND; the lifetime is given in milliseconds
        expirationDate.add(13, (int) (this.lifetime / (long) 1000));
        Date expirationTime = expirationDate.getTime();

        Calendar ownTimeCalendar = Calendar.getInstance();
        Intrinsics.checkExpressionValueIsNotNull(ownTimeCalendar, "Calendar.getInstance()");

        Date ownTime = ownTimeCalendar.getTime();

        // Example: timestamp 1000 ms with lifetime 90500 ms adds 90 seconds, so the record expires
        // once now passes 91000 ms; at exactly 91000 ms after() is false and it still counts as
        // valid.
        return ownTime.after(expirationTime);
    }

    public RecordExpiryChecker(long lifetime) {
        super();

        this.lifetime = lifetime;
    }
}
