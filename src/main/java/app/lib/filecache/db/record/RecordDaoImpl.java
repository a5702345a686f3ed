package app.lib.filecache.db.record;

import android.database.Cursor;

import androidx.room.EmptyResultSetException;
import androidx.room.RoomDatabase;

import d.w.m_2;
import d.w.o_2;
import d.w.r;
import d.w.v.c_2;
import d.y.a.f_2;

import h.a.q;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Room-style DAO for record_entity; write methods return h.a.a objects wrapping a Callable and
 * reads return q objects, so no SQL runs until the returned object is subscribed.
 */
public final class RecordDaoImpl implements RecordDao {
    public final RoomDatabase database;
    public final d.w.d_2<RecordEntity> insertAdapter;
    public final r deleteByUrlStatement;
    public final r updateLastReadAtStatement;

    public RecordDaoImpl(RoomDatabase roomDatabase) {
        this.database = roomDatabase;
        // Binds the nine columns in the exact order of the INSERT column list; reordering either
        // side silently stores values in the wrong columns.
        this.insertAdapter = new d.w.d_2<RecordEntity>(roomDatabase) {
            @Override
            public String d() {
                // INSERT OR REPLACE means a row that collides on a unique key is replaced rather
                // than rejected, so re-inserting the same record overwrites it.
                return "INSERT OR REPLACE INTO `record_entity` (`url`,`file_name`,`encoded_file_name`,`file_extension`,`file_path`,`created_at`,`last_read_at`,`etag`,`file_total_length`) VALUES (?,?,?,?,?,?,?,?,?)";
            }

            @Override
            public void a(f_2 statement, RecordEntity recordEntity) {
                // Nullable string fields are bound as SQL NULL; the long fields created_at,
                // last_read_at and file_total_length are always bound as numbers.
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
                statement.bindLong(6, recordEntity.getCreatedAt());
                statement.bindLong(7, recordEntity.getLastReadAt());
                if (recordEntity.getEtag() == null) {
                    statement.bindNull(8);
                } else {
                    statement.bindString(8, recordEntity.getEtag());
                }
                statement.bindLong(9, recordEntity.getFileTotalLength());
            }
        };
        // Shared prepared statement; it is released back in the finally block after each use so
        // the next call can reuse it.
        this.updateLastReadAtStatement = new r(roomDatabase) {
            @Override
            public String d() {
                return "UPDATE record_entity SET last_read_at=? WHERE url = ?";
            }
        };
        this.deleteByUrlStatement = new r(roomDatabase) {
            @Override
            public String d() {
                return "DELETE FROM record_entity WHERE url = ?";
            }
        };
    }

    @Override
    public h.a.a insert(final RecordEntity recordEntity) {
        // The insert runs inside a transaction: n() is reached only when the insert succeeds, so a
        // throw leaves the transaction to be closed by e() without that mark.
        return h.a.a.a(new Callable<Void>() {
            @Override
            public Void call() {
                RecordDaoImpl.this.database.c();
                try {
                    RecordDaoImpl.this.insertAdapter.a(recordEntity);
                    RecordDaoImpl.this.database.n();
                    return null;
                } finally {
                    RecordDaoImpl.this.database.e();
                }
            }
        });
    }

    @Override
    public h.a.a updateLastReadAt(final String url, final long lastReadAt) {
        return h.a.a.a(new Callable<Void>() {
            @Override
            public Void call() {
                // Parameters are bound in SQL order: last_read_at is placeholder 1 and url is
                // placeholder 2.
                f_2 statement = RecordDaoImpl.this.updateLastReadAtStatement.a();
                statement.bindLong(1, lastReadAt);
                // A null url binds NULL, and "url = NULL" matches no row, so the update then
                // changes nothing.
                if (url == null) {
                    statement.bindNull(2);
                } else {
                    statement.bindString(2, url);
                }
                RecordDaoImpl.this.database.c();
                try {
                    statement.executeUpdateDelete();
                    RecordDaoImpl.this.database.n();
                    return null;
                } finally {
                    RecordDaoImpl.this.database.e();
                    // Released after e() in the same finally block, so the statement is handed
                    // back even when the update throws.
                    RecordDaoImpl.this.updateLastReadAtStatement.a(statement);
                }
            }
        });
    }

    @Override
    public h.a.a deleteByUrl(final String url) {
        return h.a.a.a(new Callable<Void>() {
            @Override
            public Void call() {
                f_2 statement = RecordDaoImpl.this.deleteByUrlStatement.a();
                // As with the update, a null url binds NULL and deletes nothing.
                if (url == null) {
                    statement.bindNull(1);
                } else {
                    statement.bindString(1, url);
                }
                RecordDaoImpl.this.database.c();
                try {
                    statement.executeUpdateDelete();
                    RecordDaoImpl.this.database.n();
                    return null;
                } finally {
                    RecordDaoImpl.this.database.e();
                    RecordDaoImpl.this.deleteByUrlStatement.a(statement);
                }
            }
        });
    }

    @Override
    public q<RecordEntity> findByUrl(String url) {
        // The url is bound once when findByUrl is called, not on each subscription; every run of
        // the returned q reuses this same query.
        final m_2 query = m_2.b("SELECT * from record_entity WHERE url = ?", 1);
        if (url == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, url);
        }
        return o_2.a(new Callable<RecordEntity>() {
            @Override
            public RecordEntity call() {
                RecordEntity recordEntity;
                Cursor cursor = c_2.a(RecordDaoImpl.this.database, query, false, null);
                try {
                    int urlIndex = d.w.v.b.a(cursor, "url");
                    int fileNameIndex = d.w.v.b.a(cursor, "file_name");
                    int encodedFileNameIndex = d.w.v.b.a(cursor, "encoded_file_name");
                    int fileExtensionIndex = d.w.v.b.a(cursor, "file_extension");
                    int filePathIndex = d.w.v.b.a(cursor, "file_path");
                    int createdAtIndex = d.w.v.b.a(cursor, "created_at");
                    int lastReadAtIndex = d.w.v.b.a(cursor, "last_read_at");
                    int etagIndex = d.w.v.b.a(cursor, "etag");
                    int fileTotalLengthIndex = d.w.v.b.a(cursor, "file_total_length");
                    // Only the first row is read; any further matching rows are ignored.
                    if (cursor.moveToFirst()) {
                        recordEntity = new RecordEntity(cursor.getString(urlIndex), cursor.getString(fileNameIndex), cursor.getString(encodedFileNameIndex), cursor.getString(fileExtensionIndex), cursor.getString(filePathIndex), cursor.getLong(createdAtIndex), cursor.getLong(lastReadAtIndex), cursor.getString(etagIndex), cursor.getLong(fileTotalLengthIndex));
                    } else {
                        recordEntity = null;
                    }
                    if (recordEntity != null) {
                        return recordEntity;
                    }
                    // No match is reported as an EmptyResultSetException rather than a null value.
                    throw new EmptyResultSetException("Query returned empty result set: " + query.a());
                } finally {
                    cursor.close();
                }
            }

            @Override
            public void finalize() {
                query.b();
            }
        });
    }

    @Override
    public q<Integer> countByUrl(String url) {
        final m_2 query = m_2.b("SELECT COUNT(*) FROM record_entity WHERE url = ?", 1);
        if (url == null) {
            query.bindNull(1);
        } else {
            query.bindString(1, url);
        }
        return o_2.a(new Callable<Integer>() {
            @Override
            public Integer call() {
                Cursor cursor = c_2.a(RecordDaoImpl.this.database, query, false, null);
                try {
                    Integer count = null;
                    // COUNT(*) always yields one non-null row, so this exception path is not
                    // expected to be reached in practice.
                    if (cursor.moveToFirst() && !cursor.isNull(0)) {
                        count = cursor.getInt(0);
                    }
                    if (count != null) {
                        return count;
                    }
                    throw new EmptyResultSetException("Query returned empty result set: " + query.a());
                } finally {
                    cursor.close();
                }
            }

            @Override
            public void finalize() {
                query.b();
            }
        });
    }

    @Override
    public q<List<RecordEntity>> getAll() {
        final m_2 query = m_2.b("SELECT * from record_entity", 0);
        return o_2.a(new Callable<List<RecordEntity>>() {
            @Override
            public List<RecordEntity> call() {
                Cursor cursor = c_2.a(RecordDaoImpl.this.database, query, false, null);
                try {
                    int urlIndex = d.w.v.b.a(cursor, "url");
                    int fileNameIndex = d.w.v.b.a(cursor, "file_name");
                    int encodedFileNameIndex = d.w.v.b.a(cursor, "encoded_file_name");
                    int fileExtensionIndex = d.w.v.b.a(cursor, "file_extension");
                    int filePathIndex = d.w.v.b.a(cursor, "file_path");
                    int createdAtIndex = d.w.v.b.a(cursor, "created_at");
                    int lastReadAtIndex = d.w.v.b.a(cursor, "last_read_at");
                    int etagIndex = d.w.v.b.a(cursor, "etag");
                    int fileTotalLengthIndex = d.w.v.b.a(cursor, "file_total_length");
                    // cursor.getCount() sizes the list up front; an empty table gives an empty
                    // list, not an error.
                    List<RecordEntity> list = new ArrayList<>(cursor.getCount());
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
                query.b();
            }
        });
    }

    @Override
    public h.a.a deleteByUrls(final List<String> urls) {
        return h.a.a.a(new Callable<Void>() {
            @Override
            public Void call() {
                // One "?" placeholder per url in the IN clause
                StringBuilder builder = d.w.v.e_2.a();
                // Unlike the other statements this one is compiled fresh on each call, because the
                // number of placeholders depends on urls.size().
                builder.append("DELETE FROM record_entity WHERE url in (");
                // One "?" per url, e.g. three urls give "in (?,?,?)"; an empty list gives "in ()".
                d.w.v.e_2.a(builder, urls.size());
                builder.append(")");
                f_2 statement = RecordDaoImpl.this.database.a(builder.toString());
                // SQLite placeholders are 1-based, so binding starts at index 1.
                int index = 1;
                for (String url : urls) {
                    if (url == null) {
                        statement.bindNull(index);
                    } else {
                        statement.bindString(index, url);
                    }
                    index++;
                }
                RecordDaoImpl.this.database.c();
                try {
                    statement.executeUpdateDelete();
                    RecordDaoImpl.this.database.n();
                    return null;
                } finally {
                    RecordDaoImpl.this.database.e();
                }
            }
        });
    }
}
