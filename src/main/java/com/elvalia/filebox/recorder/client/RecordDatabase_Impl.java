/*
 * Room database implementation for one table, record_entity, holding one row per url with file
 * name, path, timestamps, etag and total length. createOpenHelper builds a RoomOpenHelper delegate
 * that creates, validates and drops that table and relays create, open and destructive-migration
 * events to registered callbacks. When the database opens, RoomOpenHelper compares the identity
 * hash stored in room_master_table with the one passed to it. clearAllTables empties the table,
 * and recordDao lazily builds one shared RecordDaoImpl.
 */
package com.elvalia.filebox.recorder.client;

import androidx.room.RoomDatabase;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;

import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.lib.filecache.db.record.RecordDao;
import app.lib.filecache.db.record.RecordDaoImpl;

import java.util.HashMap;
import java.util.HashSet;

public final class RecordDatabase_Impl extends RecordDatabase {
    /**
     * volatile so that a DAO published by one thread is seen fully built by others on the unlocked
     * fast path in recordDao.
     */
    public volatile RecordDao _recordDao;

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // Schema version 3. When the stored version differs, Room looks for migrations in the
        // configuration. Without a matching path, it may call dropAllTables if destructive
        // migration is allowed.
        final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(3) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // url is the primary key, so a second row with the same url conflicts. Every
                // column is NOT NULL.
                db.execSQL(
                        "CREATE TABLE IF NOT EXISTS `record_entity` (`url` TEXT NOT NULL, `file_name` TEXT NOT NULL, `encoded_file_name` TEXT NOT NULL, `file_extension` TEXT NOT NULL, `file_path` TEXT NOT NULL, `created_at` INTEGER NOT NULL, `last_read_at` INTEGER NOT NULL, `etag` TEXT NOT NULL, `file_total_length` INTEGER NOT NULL, PRIMARY KEY(`url`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // Row id 42 holds the identity hash, and INSERT OR REPLACE keeps exactly one such
                // row.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '4824532f49b6be659dcdcc33eef29a4e')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                db.execSQL("DROP TABLE IF EXISTS `record_entity`");
                // mCallbacks is null when no callbacks were registered. Otherwise each callback is
                // told of the destructive migration after the table is dropped.
                if (RecordDatabase_Impl.this.mCallbacks != null) {
                    int i = 0;

                    for (int _size = RecordDatabase_Impl.this.mCallbacks.size(); i < _size; ++i) {
                        ((RoomDatabase.Callback) RecordDatabase_Impl.this.mCallbacks.get(i)).onDestructiveMigration(db);
                    }
                }

            }

            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (RecordDatabase_Impl.this.mCallbacks != null) {
                    int i = 0;

                    for (int _size = RecordDatabase_Impl.this.mCallbacks.size(); i < _size; ++i) {
                        ((RoomDatabase.Callback) RecordDatabase_Impl.this.mCallbacks.get(i)).onCreate(db);
                    }
                }

            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // The handle is stored and the invalidation tracker is set up before callbacks
                // run, so callbacks can already query and observe the table.
                RecordDatabase_Impl.this.mDatabase = db;
                RecordDatabase_Impl.this.internalInitInvalidationTracker(db);
                if (RecordDatabase_Impl.this.mCallbacks != null) {
                    int i = 0;

                    for (int _size = RecordDatabase_Impl.this.mCallbacks.size(); i < _size; ++i) {
                        ((RoomDatabase.Callback) RecordDatabase_Impl.this.mCallbacks.get(i)).onOpen(db);
                    }
                }

            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
                // Removes leftover full-text-search sync triggers after a migration.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Expected layout of the table: each column's type, its not-null flag and its
                // primary-key position (1 for url, 0 for the others), with no default values.
                HashMap _columnsRecordEntity = new HashMap(9);
                _columnsRecordEntity.put("url", new TableInfo.Column("url", "TEXT", true, 1, (String) null, 1));
                _columnsRecordEntity.put("file_name", new TableInfo.Column("file_name", "TEXT", true, 0, (String) null, 1));
                _columnsRecordEntity.put("encoded_file_name", new TableInfo.Column("encoded_file_name", "TEXT", true, 0, (String) null, 1));
                _columnsRecordEntity.put("file_extension", new TableInfo.Column("file_extension", "TEXT", true, 0, (String) null, 1));
                _columnsRecordEntity.put("file_path", new TableInfo.Column("file_path", "TEXT", true, 0, (String) null, 1));
                _columnsRecordEntity.put("created_at", new TableInfo.Column("created_at", "INTEGER", true, 0, (String) null, 1));
                _columnsRecordEntity.put("last_read_at", new TableInfo.Column("last_read_at", "INTEGER", true, 0, (String) null, 1));
                _columnsRecordEntity.put("etag", new TableInfo.Column("etag", "TEXT", true, 0, (String) null, 1));
                _columnsRecordEntity.put("file_total_length", new TableInfo.Column("file_total_length", "INTEGER", true, 0, (String) null, 1));
                HashSet _foreignKeysRecordEntity = new HashSet(0);
                HashSet _indicesRecordEntity = new HashSet(0);
                TableInfo _infoRecordEntity = new TableInfo("record_entity", _columnsRecordEntity, _foreignKeysRecordEntity, _indicesRecordEntity);
                TableInfo _existingRecordEntity = TableInfo.read(db, "record_entity");
                // Any difference in columns, foreign keys or indices from the live table fails
                // validation. RoomOpenHelper then rejects the open with this message listing the
                // expected and found layouts.
                if (!_infoRecordEntity.equals(_existingRecordEntity)) {
                    return new RoomOpenHelper.ValidationResult(false, "record_entity(com.elvalia.filebox.recorder.client.RecordEntity).\n Expected:\n" + _infoRecordEntity + "\n Found:\n" + _existingRecordEntity);
                } else {
                    return new RoomOpenHelper.ValidationResult(true, (String) null);
                }
            }
        }, "4824532f49b6be659dcdcc33eef29a4e", "563562b0944b9ac5c81f40610d5dcca3");
        // The factory from the configuration builds the real SQLite helper from the database name
        // and the callback above.
        SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context).name(configuration.name).callback(_openCallback).build();
        return configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        HashMap _shadowTablesMap = new HashMap(0);
        HashMap _viewTables = new HashMap(0);
        // Only record_entity is tracked for changes, with no shadow or view tables mapped.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, new String[]{"record_entity"});
    }

    @Override
    public void clearAllTables() {
        // Room rejects a call from the main thread here unless main-thread queries were allowed,
        // because the work below blocks.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // The delete commits only if setTransactionSuccessful is reached. endTransaction in
            // finally rolls back otherwise.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `record_entity`");
            super.setTransactionSuccessful();
        } finally {
            super.endTransaction();
            // A full WAL checkpoint moves written pages into the main file, and VACUUM then
            // reclaims space. VACUUM cannot run inside a transaction, hence the check for a
            // still-open outer one.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public RecordDao recordDao() {
        // Double-checked lazy initialisation. The unlocked read skips locking once the DAO exists,
        // and the recheck under the lock ensures only one RecordDaoImpl is built even when first
        // calls race.
        if (this._recordDao != null) {
            return this._recordDao;
        } else {
            synchronized (this) {
                if (this._recordDao == null) {
                    this._recordDao = new RecordDaoImpl(this);
                }

                return this._recordDao;
            }
        }
    }
}
