/*
 * Converts between FileRecord and RecordEntity field by field, so storing and reading a record
 * round-trips the same nine values.
 */
package app.lib.filecache.db.record;

import app.filesync.FileRecord;

import kotlin.jvm.internal.Intrinsics;

public final class RecordMapper {

    public final RecordEntity toEntity(FileRecord record) {
        Intrinsics.checkParameterIsNotNull(record, "record");
        return new RecordEntity(record.getUrl(), record.getFileName(), record.getEncodedFileName(), record.getFileExtension(), record.getFilePath(), record.getTimestamp(), record.getLastReadAt(), record.getEtag(), record.getTotalLength());
    }

    public final FileRecord toRecord(RecordEntity mappedRecord) {
        Intrinsics.checkParameterIsNotNull(mappedRecord, "mappedRecord");
        // FileRecord's constructor takes filePath second, right after url, unlike RecordEntity,
        // where it follows fileExtension.
        return new FileRecord(mappedRecord.getUrl(), mappedRecord.getFilePath(), mappedRecord.getFileName(), mappedRecord.getEncodedFileName(), mappedRecord.getFileExtension(), mappedRecord.getTimestamp(), mappedRecord.getLastReadAt(), mappedRecord.getEtag(), mappedRecord.getTotalLength());
    }
}
