/*
 * Supplies the record retention period of 30 days, which is 2,592,000,000 milliseconds.
 */
package app.filesync.sync;

import java.util.concurrent.TimeUnit;

public final class RetentionPolicy {
    public static final RetentionPolicy INSTANCE = new RetentionPolicy();

    public final long getRetentionMillis() {
        return TimeUnit.DAYS.toMillis(30);
    }
}
