/*
 * Implements RecordRepository over the RecordDao of a Room database, translating between
 * FileRecord and RecordEntity with RecordMapper. Each returned stream is cold and has
 * subscribeOn(Schedulers.io()), so database work starts on an I/O thread when subscribed. By-URL
 * reads and updates first ask countByUrl whether a row exists. getByUrl then fails for a missing
 * URL, while updateDate completes without writing. Bulk deletion reduces records to their URLs
 * before a single DAO call.
 */
package app.lib.filecache.db.record;

import app.filesync.FileRecord;
import app.lib.filebox.recorder.RecordRepository;

import com.elvalia.filebox.recorder.client.RecordDatabase;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class RoomRecordRepository implements RecordRepository {

    /**
     * Used in both directions: toEntity when writing and toRecord when reading.
     */
    public final RecordMapper mapper;
    public final RecordDatabase database;
    /**
     * Taken once from the database in the constructor and reused by every operation.
     */
    public final RecordDao dao;

    /**
     * Returns a raw Single that emits a List of FileRecord; an empty table yields an empty list,
     * not an error.
     */
    public Single getAll() {

        Single all = dao.getAll()
                .flatMap(new Function<List<? extends RecordEntity>, SingleSource<? extends List<FileRecord>>>() {
                    public final SingleSource<List<FileRecord>> apply(List<? extends RecordEntity> it) {

                        Intrinsics.checkParameterIsNotNull(it, "it");

                        // fromIterable followed by toList converts the entities in order, so the
                        // output keeps the DAO's order and size; three rows give three records.
                        Observable<RecordEntity> observableEntities = Observable.fromIterable(it);

                        return observableEntities
                                .map(new Function<RecordEntity, FileRecord>() {
                                    public final FileRecord apply(RecordEntity it) {

                                        Intrinsics.checkParameterIsNotNull(it, "it");
                                        return mapper.toRecord(it);
                                    }

                                }).toList().subscribeOn(Schedulers.io());
                    }

                }).subscribeOn(Schedulers.io());


        Intrinsics.checkExpressionValueIsNotNull(all, "roomRecorderDao.readAll(\u2026scribeOn(Schedulers.io())");
        return all;
    }

    public Completable insert(final FileRecord record) {
        Intrinsics.checkParameterIsNotNull(record, "record");
        // Single.just defers the mapping until subscription, so a mapping failure arrives as
        // onError instead of being thrown from insert.
        Completable completable = (Single.just(record).map(new Function<FileRecord, RecordEntity>() {
            public final RecordEntity apply(FileRecord it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                // Maps the captured record, which is the same object Single.just emitted as it.
                return mapper.toEntity(record);
            }

        }).flatMapCompletable(new Function<RecordEntity, CompletableSource>() {
            public final Completable apply(RecordEntity it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                return dao.insert(it);
            }

        })).subscribeOn(Schedulers.io());
        Intrinsics.checkExpressionValueIsNotNull(completable, "Single.just(record)\n    \u2026scribeOn(Schedulers.io())");
        return completable;
    }

    public Completable delete(FileRecord record) {
        Intrinsics.checkParameterIsNotNull(record, "record");

        // Deletes by URL only, so any row with this record's URL is removed, whatever its other
        // fields hold.
        Completable completable = dao
                .delete(record.getUrl())
                .subscribeOn(Schedulers.io());

        Intrinsics.checkExpressionValueIsNotNull(completable,
                "roomRecorderDao.delete(r\u2026scribeOn(Schedulers.io())");

        return completable;
    }

    /**
     * Raw Single of FileRecord; an unknown URL is signalled as a NullPointerException error rather
     * than an empty result.
     */
    public Single getByUrl(final String url) {
        Intrinsics.checkParameterIsNotNull(url, "url");

        Single byUrl = dao
                .countByUrl(url)
                .flatMap(new Function<Integer, SingleSource<? extends FileRecord>>() {

                    public final SingleSource<FileRecord> apply(Integer it) {
                        Intrinsics.checkParameterIsNotNull(it, "it");

                        // Example: a count of 1 loads and maps the row, while a count of 0 takes
                        // the error branch below.
                        if (Intrinsics.compare(it, 0) > 0) {
                            return (dao
                                    .getByUrl(url))
                                    .map(new Function<RecordEntity, FileRecord>() {
                                        public final FileRecord apply(RecordEntity it) {

                                            Intrinsics.checkParameterIsNotNull(it, "it");
                                            return mapper.toRecord(it);
                                        }

                                    });
                        } else {
                            // no record is stored for this url
                            return Single.error((Throwable) (new NullPointerException()));
                        }
                    }

                }).subscribeOn(Schedulers.io());

        Intrinsics.checkExpressionValueIsNotNull(byUrl, "roomRecorderDao.recordCo\u2026scribeOn(Schedulers.io())");
        return byUrl;
    }

    /**
     * The raw list is expected to hold FileRecords; each element is cast while the URLs are
     * collected, before any stream is built.
     */
    public Completable deleteAll(List records) {
        Intrinsics.checkParameterIsNotNull(records, "records");

        // URLs are gathered eagerly on the calling thread in input order; an empty input still
        // reaches the DAO as an empty URL list.
        List urls = (List) (new ArrayList());
        Iterator iterator = records.iterator();

        while (iterator.hasNext()) {
            urls.add(((FileRecord) iterator.next()).getUrl());
        }

        Completable completable = dao
                .deleteAll(urls)
                .subscribeOn(Schedulers.io());

        Intrinsics.checkExpressionValueIsNotNull(completable, "roomRecorderDao.delete(r\u2026scribeOn(Schedulers.io())");
        return completable;
    }

    /**
     * Sets the timestamp for an existing URL; for an unknown URL it completes normally, so callers
     * cannot tell the two outcomes apart.
     */
    public Completable updateDate(final String url, final long timestamp) {
        Intrinsics.checkParameterIsNotNull(url, "url");

        Completable completable = (dao
                .countByUrl(url)
                .flatMapCompletable(new Function<Integer, CompletableSource>() {
                    public final Completable apply(Integer it) {
                        Intrinsics.checkParameterIsNotNull(it, "it");

                        if (Intrinsics.compare(it, 0) > 0) {
                            return dao.updateDate(url, timestamp);
                        }

                        // A count of 0 ends here with no write to the DAO.
                        return Completable.complete();
                    }

                })).subscribeOn(Schedulers.io());

        Intrinsics.checkExpressionValueIsNotNull(completable, "roomRecorderDao.recordCo\u2026scribeOn(Schedulers.io())");
        return completable;
    }

    public RoomRecordRepository(RecordMapper mapper, RecordDatabase roomRecorderDatabase) {
        super();
        Intrinsics.checkParameterIsNotNull(mapper, "mapper");
        Intrinsics.checkParameterIsNotNull(roomRecorderDatabase, "roomRecorderDatabase");
        this.mapper = mapper;
        this.database = roomRecorderDatabase;

        RecordDatabase recordDatabase = this.database;
        this.dao = recordDatabase.recordDao();
    }
}
