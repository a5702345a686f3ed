/*
 * Event types for one download, each holding the FileRecord it concerns. Each constructor rejects
 * a null record, and Failed also rejects a null error. Progress is the only event that adds byte
 * counts.
 */
package app.filebox;

import app.filesync.FileRecord;

import kotlin.jvm.internal.Intrinsics;

/**
 * One step of a download, each carrying the record it is about. DownloadStateMapper turns these
 * into FileBoxResult values.
 */
public abstract class DownloadEvent {
    public final FileRecord record;

    public DownloadEvent(FileRecord fileRecord) {
        Intrinsics.checkParameterIsNotNull(fileRecord, "record");
        this.record = fileRecord;
    }

    public FileRecord getRecord() {
        return this.record;
    }

    public static final class Started extends DownloadEvent {
        public Started(FileRecord fileRecord) {
            super(fileRecord);
        }
    }

    public static final class Progress extends DownloadEvent {
        /**
         * bytesRead is the running total as FileBoxImpl.write counts it, not the size of the last
         * chunk. totalBytes is the response length as given, so a percentage must first check that
         * it is positive.
         */
        public final long bytesRead;
        public final long totalBytes;

        public Progress(FileRecord fileRecord, long bytesRead, long totalBytes) {
            super(fileRecord);
            this.bytesRead = bytesRead;
            this.totalBytes = totalBytes;
        }

        public final long getBytesRead() {
            return this.bytesRead;
        }

        public final long getTotalBytes() {
            return this.totalBytes;
        }
    }

    public static final class Completed extends DownloadEvent {
        public Completed(FileRecord fileRecord) {
            super(fileRecord);
        }
    }

    public static final class Failed extends DownloadEvent {
        public final Throwable error;

        public Failed(FileRecord fileRecord, Throwable error) {
            super(fileRecord);
            Intrinsics.checkParameterIsNotNull(error, "error");
            this.error = error;
        }

        public final Throwable getError() {
            return this.error;
        }
    }
}
