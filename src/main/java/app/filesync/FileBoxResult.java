/*
 * Events emitted while a file is fetched: Started, Progress with a float value, Completed, and
 * Failed with its error, each carrying the FileRecord it concerns. A consumer tells them apart
 * with instanceof and reads the record through getRecord(), which all four subclasses override to
 * return their own field. Fields are fixed at construction.
 */
package app.filesync;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class FileBoxResult {
    /**
     * Holds the same record as each subclass's own field, because every subclass passes its record
     * to super.
     */
    public final FileRecord record;

    public FileBoxResult(FileRecord fileRecord) {
        this.record = fileRecord;
    }

    /**
     * The marker is ignored; each subclass calls this form with null.
     */
    public FileBoxResult(FileRecord fileRecord, DefaultConstructorMarker defaultConstructorMarker) {
        this(fileRecord);
    }

    public FileRecord getRecord() {
        return this.record;
    }

    public  static final class Started extends FileBoxResult {
        public final FileRecord record;

        public Started(FileRecord fileRecord) {
            // super must run first, as Java requires, so the null check fires after the base field
            // is set. A null record still throws.
            super(fileRecord, null);
            Intrinsics.checkParameterIsNotNull(fileRecord, "record");
            this.record = fileRecord;
        }

        @Override
        public FileRecord getRecord() {
            return this.record;
        }
    }

    public  static final class Progress extends FileBoxResult {
        public final FileRecord record;
        /**
         * No range is enforced; the value is stored exactly as passed.
         */
        public final float progress;

        public Progress(FileRecord fileRecord, float progress) {
            super(fileRecord, null);
            Intrinsics.checkParameterIsNotNull(fileRecord, "record");
            this.record = fileRecord;
            this.progress = progress;
        }

        @Override
        public FileRecord getRecord() {
            return this.record;
        }

        public final float getProgress() {
            return this.progress;
        }
    }

    public  static final class Completed extends FileBoxResult {
        public final FileRecord record;

        public Completed(FileRecord fileRecord) {
            super(fileRecord, null);
            Intrinsics.checkParameterIsNotNull(fileRecord, "record");
            this.record = fileRecord;
        }

        @Override
        public FileRecord getRecord() {
            return this.record;
        }
    }

    public  static final class Failed extends FileBoxResult {
        public final FileRecord record;
        public final Throwable error;

        public Failed(FileRecord fileRecord, Throwable error) {
            super(fileRecord, null);
            Intrinsics.checkParameterIsNotNull(fileRecord, "record");
            // A null error throws, so every Failed has a cause to report.
            Intrinsics.checkParameterIsNotNull(error, "throwable");
            this.record = fileRecord;
            this.error = error;
        }

        @Override
        public FileRecord getRecord() {
            return this.record;
        }

        public final Throwable getError() {
            return this.error;
        }
    }
}
