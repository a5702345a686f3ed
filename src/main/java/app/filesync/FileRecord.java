package app.filesync;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

/**
 * A value type for one stored file, field for field the same as RecordEntity. size holds the
 * last-read time (last_read_at) and ttl the total content length (file_total_length, -1 when the
 * server did not report it).
 */
public final class FileRecord {
    public final String url;
    public final String filePath;
    public final String fileName;
    public final String encodedFileName;
    public final String fileExtension;
    public final long timestamp;
    public final long size;
    public final String etag;
    public final long ttl;

    public FileRecord(String url, String filePath, String fileName, String encodedFileName, String fileExtension, long timestamp, long size, String etag, long ttl) {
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
        this.size = size;
        this.etag = etag;
        this.ttl = ttl;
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

    public final long getSize() {
        return this.size;
    }

    public final String getEtag() {
        return this.etag;
    }

    public final long getTtl() {
        return this.ttl;
    }

    public final String getPath() {
        return this.filePath;
    }

    public final long getContentLength() {
        return this.ttl;
    }

    /**
     * True once the file at filePath is gone from disk.
     */
    public final boolean isDeleted() {
        return !new File(this.filePath).exists();
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            if (obj instanceof FileRecord) {
                FileRecord other = (FileRecord) obj;
                return Intrinsics.areEqual((Object) this.url, (Object) other.url) && Intrinsics.areEqual((Object) this.filePath, (Object) other.filePath) && Intrinsics.areEqual((Object) this.fileName, (Object) other.fileName) && Intrinsics.areEqual((Object) this.encodedFileName, (Object) other.encodedFileName) && Intrinsics.areEqual((Object) this.fileExtension, (Object) other.fileExtension) && this.timestamp == other.timestamp && this.size == other.size && Intrinsics.areEqual((Object) this.etag, (Object) other.etag) && this.ttl == other.ttl;
            }
            return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int result = this.url.hashCode();
        result = result * 31 + this.filePath.hashCode();
        result = result * 31 + this.fileName.hashCode();
        result = result * 31 + this.encodedFileName.hashCode();
        result = result * 31 + this.fileExtension.hashCode();
        result = result * 31 + Long.hashCode(this.timestamp);
        result = result * 31 + Long.hashCode(this.size);
        result = result * 31 + this.etag.hashCode();
        return result * 31 + Long.hashCode(this.ttl);
    }

    @Override
    public String toString() {
        return "FileRecord(url=" + this.url + ", filePath=" + this.filePath + ", fileName=" + this.fileName + ", encodedFileName=" + this.encodedFileName + ", fileExtension=" + this.fileExtension + ", timestamp=" + this.timestamp + ", size=" + this.size + ", etag=" + this.etag + ", ttl=" + this.ttl + ")";
    }
}
