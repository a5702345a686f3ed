/*
 * Immutable database row for one cached file, holding the nine values RecordMapper copies to and
 * from a FileRecord. The six string fields are checked non-null on construction, while the three
 * long fields accept any value.
 */
package app.lib.filecache.db.record;

import kotlin.jvm.internal.Intrinsics;

public final class RecordEntity {

    /**
     * The repository deletes, looks up and updates rows by this value.
     */
    public final String url;

    public final String fileName;

    public final String encodedFileName;

    public final String fileExtension;

    public final String filePath;

    /**
     * Epoch milliseconds; updateDate rewrites it, and RecordExpiryChecker adds the lifetime to it
     * to decide expiry.
     */
    public final long timestamp;

    public final long lastReadAt;

    public final String etag;

    public final long totalLength;

    public final String getUrl() {
        return this.url;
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

    public final String getFilePath() {
        return this.filePath;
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
     * Argument order differs from FileRecord's constructor, where filePath comes second;
     * RecordMapper handles the reordering.
     */
    public RecordEntity(String url, String fileName, String encodedFileName, String fileExtension, String filePath, long timestamp, long lastReadAt, String etag, long totalLength) {

        Intrinsics.checkParameterIsNotNull(url, "url");
        Intrinsics.checkParameterIsNotNull(fileName, "fileName");
        Intrinsics.checkParameterIsNotNull(encodedFileName, "encodedFileName");
        Intrinsics.checkParameterIsNotNull(fileExtension, "fileExtension");
        Intrinsics.checkParameterIsNotNull(filePath, "filePath");
        Intrinsics.checkParameterIsNotNull(etag, "etag");

        this.url = url;
        this.fileName = fileName;
        this.encodedFileName = encodedFileName;
        this.fileExtension = fileExtension;
        this.filePath = filePath;
        this.timestamp = timestamp;
        this.lastReadAt = lastReadAt;
        this.etag = etag;
        this.totalLength = totalLength;
    }
}
