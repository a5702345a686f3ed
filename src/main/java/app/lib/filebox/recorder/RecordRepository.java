/*
 * Reactive storage contract for FileRecords keyed by URL: single and bulk deletion, insertion,
 * full and by-URL lookup, and rewriting a record's timestamp.
 */
package app.lib.filebox.recorder;

import app.filesync.FileRecord;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.List;

public interface RecordRepository {

    Completable delete(FileRecord fileRecord);

    Completable deleteAll(List<FileRecord> fileRecords);

    Completable insert(FileRecord fileRecord);

    Single<List<FileRecord>> getAll();

    Single<FileRecord> getByUrl(String url);

    Completable updateDate(String url, long timestamp);
}
