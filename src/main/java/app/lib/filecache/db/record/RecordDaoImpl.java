/*
 * Stores cached-file records in the record_entity table, and every query keys rows by url. Each
 * write builds a Completable whose callable opens a transaction, runs a single statement and marks
 * the transaction successful only after that statement returns. Reads bind their url into a pooled
 * RoomSQLiteQuery as soon as the method is called and map cursor rows to RecordEntity when the
 * Single runs. The two single-url writes reuse shared statements made in the constructor and pair
 * each acquire with a release in finally, while deleteAll compiles fresh SQL sized to its list.
 */
package app.lib.filecache.db.record;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.RxRoom;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.room.util.StringUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import io.reactivex.Completable;
import io.reactivex.Single;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room-style DAO for record_entity; write methods return Completable objects wrapping a Callable
 * and reads return Single objects, so no SQL runs until the returned object is subscribed.
 */
public final class RecordDaoImpl implements RecordDao {
    /**
     * Shared by every method: it opens the transaction around each write and runs each read query
     * through DBUtil.
     */
    public final RoomDatabase database;
    /**
     * Binds a RecordEntity into the nine-column INSERT OR REPLACE, so a row that clashes with an
     * existing one on a unique or primary key replaces it instead of failing the insert.
     */
    public final EntityInsertionAdapter<RecordEntity> insertAdapter;
    /**
     * Reused by delete on every run; each use must pair acquire with release.
     */
    public final SharedSQLiteStatement deleteByUrlStatement;
    /**
     * Follows the same acquire and release rule as deleteByUrlStatement, for updateDate.
     */
    public final SharedSQLiteStatement updateLastReadAtStatement;

    /**
     * Only builds the insert adapter and the two shared statements around roomDatabase.
     */
    public RecordDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        this.insertAdapter = new EntityInsertionAdapter<RecordEntity>(roomDatabase) {
            @Override
            public String createQuery() {
                return "INSERT OR REPLACE INTO `record_entity` (`url`,`file_name`,`encoded_file_name`,`file_extension`,`file_path`,`created_at`,`last_read_at`,`etag`,`file_total_length`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            // Placeholder positions follow the column list in createQuery, so url is 1, etag is 8
            // and file_total_length is 9; a null string field is bound as SQL NULL and never
            // passed to bindString.
            @Override
            public void bind(SupportSQLiteStatement statement, RecordEntity recordEntity) {
                if (recordEntity.getUrl() == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, recordEntity.getUrl());
                }
                if (recordEntity.getFileName() == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, recordEntity.getFileName());
                }
                if (recordEntity.getEncodedFileName() == null) {
                    statement.bindNull(3);
                } else {
                    statement.bindString(3, recordEntity.getEncodedFileName());
                }
                if (recordEntity.getFileExtension() == null) {
                    statement.bindNull(4);
                } else {
                    statement.bindString(4, recordEntity.getFileExtension());
                }
                if (recordEntity.getFilePath() == null) {
                    statement.bindNull(5);
                } else {
                    statement.bindString(5, recordEntity.getFilePath());
                }
                // The getTimestamp value fills created_at at position 6; the three numeric fields
                // go through bindLong and have no null branch.
                statement.bindLong(6, recordEntity.getTimestamp());
                statement.bindLong(7, recordEntity.getLastReadAt());
                if (recordEntity.getEtag() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, recordEntity.getEtag());
                }
                statement.bindLong(9, recordEntity.getTotalLength());
            }
        };
        // Takes two bound values: position 1 is the new last_read_at and position 2 is the url to
        // match.
        this.updateLastReadAtStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "UPDATE record_entity SET last_read_at=? WHERE url = ?";
            }
        };
        // Takes one bound value, the url whose row is removed.
        this.deleteByUrlStatement = new SharedSQLiteStatement(roomDatabase) {
            @Override
            public String createQuery() {
                return "DELETE FROM record_entity WHERE url = ?";
            }
        };
    }

    @Override
    public Completable insert(final RecordEntity recordEntity) {
        // The insert runs inside a transaction: setTransactionSuccessful() is reached only when the
        // insert succeeds, so a throw leaves the transaction to be closed by endTransaction()
        // without that mark.
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                RecordDaoImpl.this.database.beginTransaction();
                try {
                    // The adapter compiles, binds and runs its own statement, so this method needs
                    // no acquire and release pair.
                    RecordDaoImpl.this.insertAdapter.insert(recordEntity);
                    RecordDaoImpl.this.database.setTransactionSuccessful();
                    return null;
                } finally {
                    RecordDaoImpl.this.database.endTransaction();
                }
            }
        });
    }

    @Override
    public Completable updateDate(final String url, final long lastReadAt) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                // Taken before the try, so the release in finally always has a statement to hand
                // back.
                SupportSQLiteStatement statement = RecordDaoImpl.this.updateLastReadAtStatement.acquire();
                statement.bindLong(1, lastReadAt);
                // A null url binds NULL, and url = NULL is never true in SQL, so the update then
                // matches no row and completes without error.
                if (url == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, url);
                }
                RecordDaoImpl.this.database.beginTransaction();
                try {
                    // The affected-row count is discarded, so an unknown url also completes
                    // normally.
                    statement.executeUpdateDelete();
                    RecordDaoImpl.this.database.setTransactionSuccessful();
                    return null;
                } finally {
                    RecordDaoImpl.this.database.endTransaction();
                    // Released after endTransaction() in the same finally block, so the statement
                    // is handed back even when the update throws.
                    RecordDaoImpl.this.updateLastReadAtStatement.release(statement);
                }
            }
        });
    }

    @Override
    public Completable delete(final String url) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                // Acquired outside the try for the same reason as in updateDate; a null url again
                // matches no row.
                SupportSQLiteStatement statement = RecordDaoImpl.this.deleteByUrlStatement.acquire();
                if (url == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, url);
                }
                RecordDaoImpl.this.database.beginTransaction();
                try {
                    // Deleting zero rows is not treated as an error.
                    statement.executeUpdateDelete();
                    RecordDaoImpl.this.database.setTransactionSuccessful();
                    return null;
                } finally {
                    RecordDaoImpl.this.database.endTransaction();
                    RecordDaoImpl.this.deleteByUrlStatement.release(statement);
                }
            }
        });
    }

    @Override
    public Single<RecordEntity> getByUrl(String url) {
        // The url is bound once when getByUrl is called, not on each subscription; every run of
        // the returned Single reuses this same query.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from record_entity WHERE url = ?", 1);
        if (url == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, url);
        }
        // The callable runs on each subscription and reads the query bound above.
        return RxRoom.createSingle(new Callable<RecordEntity>() {
            @Override
            public RecordEntity call() {
                RecordEntity recordEntity;
                Cursor cursor = DBUtil.query(RecordDaoImpl.this.database, query, false, null);
                try {
                    // Column positions are looked up by name, so any column order from SELECT *
                    // works; a missing column throws before any row is read.
                    int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
                    int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_name");
                    int encodedFileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "encoded_file_name");
                    int fileExtensionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_extension");
                    int filePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_path");
                    int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "created_at");
                    int lastReadAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_read_at");
                    int etagIndex = CursorUtil.getColumnIndexOrThrow(cursor, "etag");
                    int fileTotalLengthIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_total_length");
                    // Only the first row is mapped; if several rows shared the url, the rest would
                    // be ignored.
                    if (cursor.moveToFirst()) {
                        recordEntity = new RecordEntity(cursor.getString(urlIndex), cursor.getString(fileNameIndex), cursor.getString(encodedFileNameIndex), cursor.getString(fileExtensionIndex), cursor.getString(filePathIndex), cursor.getLong(createdAtIndex), cursor.getLong(lastReadAtIndex), cursor.getString(etagIndex), cursor.getLong(fileTotalLengthIndex));
                    } else {
                        recordEntity = null;
                    }
                    if (recordEntity != null) {
                        return recordEntity;
                    }
                    // A Single cannot emit null, so an absent url reaches the subscriber as this
                    // error; countByUrl can test whether a row exists without raising it.
                    throw new EmptyResultSetException("Query returned empty result set: " + query.getSql());
                } finally {
                    // Runs on every exit, including the empty-result throw above.
                    cursor.close();
                }
            }

            // The pooled query goes back only when this callable is garbage-collected, so the same
            // bound query stays valid for every subscription until then.
            @Override
            public void finalize() {
                query.release();
            }
        });
    }

    @Override
    public Single<Integer> countByUrl(String url) {
        // As in getByUrl, the url is bound here once, at call time.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT COUNT(*) FROM record_entity WHERE url = ?", 1);
        if (url == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, url);
        }
        return RxRoom.createSingle(new Callable<Integer>() {
            @Override
            public Integer call() {
                // COUNT(*) always yields one row, so a url with no rows gives 0 rather than the
                // exception below.
                Cursor cursor = DBUtil.query(RecordDaoImpl.this.database, query, false, null);
                try {
                    Integer count = null;
                    // The throw is reached only if that single row is missing or its value is
                    // NULL.
                    if (cursor.moveToFirst() && !cursor.isNull(0)) {
                        count = cursor.getInt(0);
                    }
                    if (count != null) {
                        return count;
                    }
                    throw new EmptyResultSetException("Query returned empty result set: " + query.getSql());
                } finally {
                    cursor.close();
                }
            }

            // Releases the pooled query the same way getByUrl does.
            @Override
            public void finalize() {
                query.release();
            }
        });
    }

    @Override
    public Single<List<RecordEntity>> getAll() {
        // The query has no parameters, so the argument count is 0 and nothing is bound.
        final RoomSQLiteQuery query = RoomSQLiteQuery.acquire("SELECT * from record_entity", 0);
        return RxRoom.createSingle(new Callable<List<RecordEntity>>() {
            @Override
            public List<RecordEntity> call() {
                Cursor cursor = DBUtil.query(RecordDaoImpl.this.database, query, false, null);
                try {
                    int urlIndex = CursorUtil.getColumnIndexOrThrow(cursor, "url");
                    int fileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_name");
                    int encodedFileNameIndex = CursorUtil.getColumnIndexOrThrow(cursor, "encoded_file_name");
                    int fileExtensionIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_extension");
                    int filePathIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_path");
                    int createdAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "created_at");
                    int lastReadAtIndex = CursorUtil.getColumnIndexOrThrow(cursor, "last_read_at");
                    int etagIndex = CursorUtil.getColumnIndexOrThrow(cursor, "etag");
                    int fileTotalLengthIndex = CursorUtil.getColumnIndexOrThrow(cursor, "file_total_length");
                    // Sized from the row count; an empty table yields an empty list rather than an
                    // error.
                    List<RecordEntity> list = new ArrayList<>(cursor.getCount());
                    // The cursor starts before the first row, so moveToNext visits every row from
                    // the first.
                    while (cursor.moveToNext()) {
                        list.add(new RecordEntity(cursor.getString(urlIndex), cursor.getString(fileNameIndex), cursor.getString(encodedFileNameIndex), cursor.getString(fileExtensionIndex), cursor.getString(filePathIndex), cursor.getLong(createdAtIndex), cursor.getLong(lastReadAtIndex), cursor.getString(etagIndex), cursor.getLong(fileTotalLengthIndex)));
                    }
                    return list;
                } finally {
                    cursor.close();
                }
            }

            @Override
            public void finalize() {
                query.release();
            }
        });
    }

    @Override
    public Completable deleteAll(final List<String> urls) {
        return Completable.fromCallable(new Callable<Void>() {
            @Override
            public Void call() {
                // One "?" placeholder per url in the IN clause
                StringBuilder builder = StringUtil.newStringBuilder();
                // For urls [a, b, c] the text becomes DELETE FROM record_entity WHERE url in
                // (?,?,?), and the loop binds a to 1, b to 2 and c to 3.
                builder.append("DELETE FROM record_entity WHERE url in (");
                StringUtil.appendPlaceholders(builder, urls.size());
                builder.append(")");
                // The SQL text depends on the list size, so it is compiled on each run instead of
                // using a shared statement.
                SupportSQLiteStatement statement = RecordDaoImpl.this.database.compileStatement(builder.toString());
                int index = 1;
                for (String url : urls) {
                    // A null entry binds NULL, which never equals a url, so that entry removes
                    // nothing.
                    if (url == null) {
                        statement.bindNull(index);
                    } else {
                        statement.bindString(index, url);
                    }
                    index++;
                }
                // All bindings are done before the transaction opens; only the delete itself runs
                // inside it.
                RecordDaoImpl.this.database.beginTransaction();
                try {
                    statement.executeUpdateDelete();
                    RecordDaoImpl.this.database.setTransactionSuccessful();
                    return null;
                } finally {
                    RecordDaoImpl.this.database.endTransaction();
                }
            }
        });
    }
}
