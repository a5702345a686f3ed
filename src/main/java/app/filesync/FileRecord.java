/*
 * Immutable value type for one stored file: nine fields set once in the constructor, with equals,
 * hashCode and toString all covering the same nine fields. The constructor rejects null strings;
 * the two time fields and the length are not checked. getPath and getContentLength return the same
 * fields as getFilePath and getTotalLength. isDeleted is the only member that looks outside the
 * object; it checks the disk.
 */
package app.filesync;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

/**
 * A value type for one stored file, field for field the same as RecordEntity. lastReadAt is the
 * last-read time (last_read_at) and totalLength the total content length (file_total_length, -1
 * when the server did not report it).
 */
public final class FileRecord {
    public final String url;
    public final String filePath;
    public final String fileName;
    public final String encodedFileName;
    public final String fileExtension;
    /**
     * In records built by FileBoxImpl, both times are epoch milliseconds, and a new download sets
     * them to the same instant.
     */
    public final long timestamp;
    public final long lastReadAt;
    public final String etag;
    public final long totalLength;

    public FileRecord(String url, String filePath, String fileName, String encodedFileName, String fileExtension, long timestamp, long lastReadAt, String etag, long totalLength) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(filePath, "filePath");
        Intrinsics.checkParameterIsNotNull(fileName, "fileName");
        Intrinsics.checkParameterIsNotNull(encodedFileName, "encodedFileName");
        Intrinsics.checkParameterIsNotNull(fileExtension, "fileExtension");
        Intrinsics.checkParameterIsNotNull(etag, "etag");
        this.url = url;
        this.filePath = filePath;
        this.fileName = fileName;
        this.encodedFileName = encodedFileName;
        this.fileExtension = fileExtension;
        this.timestamp = timestamp;
        this.lastReadAt = lastReadAt;
        this.etag = etag;
        this.totalLength = totalLength;
    }

    public final String getUrl() {
        return this.url;
    }

    public final String getFilePath() {
        return this.filePath;
    }

    public final String getFileName() {
        return this.fileName;
    }

    public final String getEncodedFileName() {
        return this.encodedFileName;
    }

    public final String getFileExtension() {
        return this.fileExtension;
    }

    public final long getTimestamp() {
        return this.timestamp;
    }

    public final long getLastReadAt() {
        return this.lastReadAt;
    }

    public final String getEtag() {
        return this.etag;
    }

    public final long getTotalLength() {
        return this.totalLength;
    }

    /**
     * Returns the same field as getFilePath, so the two can never differ.
     */
    public final String getPath() {
        return this.filePath;
    }

    /**
     * Returns the same field as getTotalLength.
     */
    public final long getContentLength() {
        return this.totalLength;
    }

    /**
     * True once the file at filePath is gone from disk.
     */
    public final boolean isDeleted() {
        // The disk is checked on each call, so the answer can change while the record stays the
        // same; isDeleted plays no part in equals or hashCode.
        return !new File(this.filePath).exists();
    }

    @Override
    public boolean equals(Object obj) {
        // The same instance gives true and any non-FileRecord, null included, gives false.
        // Otherwise all nine fields must match, strings by areEqual and longs by ==.
        if (this != obj) {
            if (obj instanceof FileRecord) {
                FileRecord other = (FileRecord) obj;
                return Intrinsics.areEqual(this.url, other.url) && Intrinsics.areEqual(this.filePath, other.filePath) && Intrinsics.areEqual(this.fileName, other.fileName) && Intrinsics.areEqual(this.encodedFileName, other.encodedFileName) && Intrinsics.areEqual(this.fileExtension, other.fileExtension) && this.timestamp == other.timestamp && this.lastReadAt == other.lastReadAt && Intrinsics.areEqual(this.etag, other.etag) && this.totalLength == other.totalLength;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        // Fields are folded in with the factor 31, in the same order equals checks them, so equal
        // records hash equally. The string fields cannot be null here because the constructor
        // rejects null. For example, Long.hashCode(5) is 5 because the high 32 bits are zero.
        int result = this.url.hashCode();
        result = result * 31 + this.filePath.hashCode();
        result = result * 31 + this.fileName.hashCode();
        result = result * 31 + this.encodedFileName.hashCode();
        result = result * 31 + this.fileExtension.hashCode();
        result = result * 31 + Long.hashCode(this.timestamp);
        result = result * 31 + Long.hashCode(this.lastReadAt);
        result = result * 31 + this.etag.hashCode();
        return result * 31 + Long.hashCode(this.totalLength);
    }

    @Override
    public String toString() {
        // Prints every field, the path and etag included.
        return "FileRecord(url=" + this.url + ", filePath=" + this.filePath + ", fileName=" + this.fileName + ", encodedFileName=" + this.encodedFileName + ", fileExtension=" + this.fileExtension + ", timestamp=" + this.timestamp + ", lastReadAt=" + this.lastReadAt + ", etag=" + this.etag + ", totalLength=" + this.totalLength + ")";
    }
}
