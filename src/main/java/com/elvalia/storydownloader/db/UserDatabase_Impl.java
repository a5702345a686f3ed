/*
 * Implements a Room database over four tables: user_table, search_table, fav_table and
 * latest_media_table. On first request it creates and caches one DAO per table group. It clears
 * every table in one transaction, and it builds an InvalidationTracker over the four table names.
 * createOpenHelper wraps a delegate in a RoomOpenHelper. The delegate creates and drops the
 * tables, runs registered callbacks, and checks on open that the tables on disk match the expected
 * columns. Table and column definitions appear in createAllTables, onValidateSchema,
 * clearAllTables and the tracker, and all four must agree when the schema changes.
 */
package com.elvalia.storydownloader.db;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomDatabase;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import app.favorites.data.FavUserDao;
import app.favorites.data.FavUserDaoImpl;
import app.favorites.data.LatestMediaDao;
import app.favorites.data.LatestMediaDaoImpl;
import app.favorites.data.SearchKeywordDao;
import app.favorites.data.SearchHistoryDaoImpl;
import app.favorites.data.UserDao;
import app.favorites.data.UserDaoImpl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public final class UserDatabase_Impl extends UserDatabase {
    /**
     * Each DAO field stays null until its accessor first runs and is then reused for the life of
     * this database.
     */
    public volatile UserDao userDao;
    public volatile SearchKeywordDao searchDao;
    public volatile FavUserDao favUserDao;
    public volatile LatestMediaDao latestMediaDao;

    /**
     * Double-checked lazy creation. The volatile field lets the unlocked first read see a fully
     * built instance. The re-check inside the lock stops two threads from each creating a DAO.
     */
    @Override
    public FavUserDao favUserDao() {
        if (this.favUserDao != null) {
            return this.favUserDao;
        } else {
            synchronized(this) {
                if (this.favUserDao == null) {
                    this.favUserDao = new FavUserDaoImpl(this);
                }

                return this.favUserDao;
            }
        }
    }

    /**
     * Same pattern.
     */
    @Override
    public LatestMediaDao latestMediaDao() {
        if (this.latestMediaDao != null) {
            return this.latestMediaDao;
        } else {
            synchronized(this) {
                if (this.latestMediaDao == null) {
                    this.latestMediaDao = new LatestMediaDaoImpl(this);
                }

                return this.latestMediaDao;
            }
        }
    }

    /**
     * Uses the same double-checked lazy creation as favUserDao, but the result is cached in
     * searchDao and its type is SearchHistoryDaoImpl.
     */
    @Override
    public SearchKeywordDao searchKeywordDao() {
        if (this.searchDao != null) {
            return this.searchDao;
        } else {
            synchronized(this) {
                if (this.searchDao == null) {
                    this.searchDao = new SearchHistoryDaoImpl(this);
                }

                return this.searchDao;
            }
        }
    }

    /**
     * Same pattern.
     */
    @Override
    public UserDao userDao() {
        if (this.userDao != null) {
            return this.userDao;
        } else {
            synchronized(this) {
                if (this.userDao == null) {
                    this.userDao = new UserDaoImpl(this);
                }
                return this.userDao;
            }
        }
    }

    @Override
    public void clearAllTables() {
        // Room throws here when this runs on the main thread, unless the database was built to
        // allow main-thread queries.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            // All four DELETEs share one transaction, so either every table ends up empty or, if
            // one fails, none change.
            super.beginTransaction();
            _db.execSQL("DELETE FROM `user_table`");
            _db.execSQL("DELETE FROM `search_table`");
            _db.execSQL("DELETE FROM `fav_table`");
            _db.execSQL("DELETE FROM `latest_media_table`");
            super.setTransactionSuccessful();
        } finally {
            // endTransaction commits only if setTransactionSuccessful was reached; otherwise it
            // rolls back. It runs in finally so the transaction never stays open.
            super.endTransaction();
            // The checkpoint moves write-ahead-log pages into the main file first. VACUUM cannot
            // run inside a transaction, so it is skipped when a caller's outer transaction is
            // still open.
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        // No shadow or view tables exist in this schema, so both maps are empty.
        HashMap<String, String> shadowTablesMap = new HashMap<>(0);
        HashMap<String, Set<String>> viewTablesMap = new HashMap<>(0);
        // Observers are notified only for tables named here, so any new table must be added to
        // this list too.
        return new InvalidationTracker(this, shadowTablesMap, viewTablesMap, new String[]{"user_table", "search_table", "fav_table", "latest_media_table"});
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The 1 passed to Delegate is the schema version that RoomOpenHelper compares with the
        // version stored in the file.
        RoomOpenHelper openHelper = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
            @Override
            public void createAllTables(SupportSQLiteDatabase db) {
                // IF NOT EXISTS makes creation harmless on an existing file; these columns mirror
                // the fields of User, with selected as INTEGER.
                db.execSQL("CREATE TABLE IF NOT EXISTS `user_table` (`user_id` TEXT NOT NULL, `user_name` TEXT NOT NULL, `access_token` TEXT NOT NULL, `profile_pic_url` TEXT NOT NULL, `loginDate` TEXT NOT NULL, `cookies` TEXT NOT NULL, `fullName` TEXT NOT NULL, `biography` TEXT NOT NULL, `selected` INTEGER NOT NULL, PRIMARY KEY(`user_id`))");
                // The composite key stores each keyword once per user_id; timestamp is filled by
                // SQLite when an insert omits it.
                db.execSQL("CREATE TABLE IF NOT EXISTS `search_table` (`timestamp` TEXT NOT NULL DEFAULT CURRENT_TIMESTAMP, `user_id` TEXT NOT NULL, `search_keyword` TEXT NOT NULL, PRIMARY KEY(`user_id`, `search_keyword`))");
                // The key is (user_id, fav_user_name), not fav_user_id, so one user cannot hold
                // two favourites with the same name.
                db.execSQL("CREATE TABLE IF NOT EXISTS `fav_table` (`timestamp` TEXT NOT NULL DEFAULT CURRENT_TIMESTAMP, `user_id` TEXT NOT NULL, `fav_user_id` TEXT NOT NULL, `fav_user_name` TEXT NOT NULL, `fav_user_full_name` TEXT NOT NULL, `fav_user_profile_pic_url` TEXT NOT NULL, PRIMARY KEY(`user_id`, `fav_user_name`))");
                // Holds one latest_media value per pair of user_id and owner_id.
                db.execSQL("CREATE TABLE IF NOT EXISTS `latest_media_table` (`user_id` TEXT NOT NULL, `owner_id` TEXT NOT NULL, `latest_media` INTEGER NOT NULL, PRIMARY KEY(`user_id`, `owner_id`))");
                db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
                // The hash written here equals the first hash string passed to RoomOpenHelper
                // below, and Room compares the two when it opens the file, so both must change
                // together.
                db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'b6a1d14b96cd92b1d82b05c387d8fc94')");
            }

            @Override
            public void dropAllTables(SupportSQLiteDatabase db) {
                // Used for destructive migration; registered callbacks hear of it only after all
                // four tables are dropped.
                db.execSQL("DROP TABLE IF EXISTS `user_table`");
                db.execSQL("DROP TABLE IF EXISTS `search_table`");
                db.execSQL("DROP TABLE IF EXISTS `fav_table`");
                db.execSQL("DROP TABLE IF EXISTS `latest_media_table`");
                if (mCallbacks != null) {
                    int size = mCallbacks.size();

                    for(int i = 0; i < size; ++i) {
                        ((RoomDatabase.Callback) mCallbacks.get(i)).onDestructiveMigration(db);
                    }
                }

            }

            // Runs only when the database file is first created, after createAllTables.
            @Override
            public void onCreate(SupportSQLiteDatabase db) {
                if (mCallbacks != null) {
                    int size = mCallbacks.size();

                    for(int i = 0; i < size; ++i) {
                        ((RoomDatabase.Callback) mCallbacks.get(i)).onCreate(db);
                    }
                }

            }

            @Override
            public void onOpen(SupportSQLiteDatabase db) {
                // mDatabase and invalidation tracking are set up before the callbacks, so a
                // callback's onOpen can already query and trigger observers.
                mDatabase = db;
                internalInitInvalidationTracker(db);
                if (mCallbacks != null) {
                    int size = mCallbacks.size();

                    for(int i = 0; i < size; ++i) {
                        ((RoomDatabase.Callback) mCallbacks.get(i)).onOpen(db);
                    }
                }

            }

            @Override
            public void onPreMigrate(SupportSQLiteDatabase db) {
                // Room's standard pre-migration step, which removes any FTS sync triggers before
                // migrations run.
                DBUtil.dropFtsSyncTriggers(db);
            }

            @Override
            public void onPostMigrate(SupportSQLiteDatabase db) {
            }

            @Override
            public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
                // Builds the expected shape of each table and compares it with the table read from
                // disk, returning at the first mismatch. The fourth Column argument is the
                // position in the primary key, where 0 means not part of it. For example,
                // search_table has user_id at 1 and search_keyword at 2, which matches PRIMARY
                // KEY(user_id, search_keyword).
                HashMap<String, TableInfo.Column> userColumns = new HashMap<>(9);
                userColumns.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 1, null, 1));
                userColumns.put("user_name", new TableInfo.Column("user_name", "TEXT", true, 0, null, 1));
                userColumns.put("access_token", new TableInfo.Column("access_token", "TEXT", true, 0, null, 1));
                userColumns.put("profile_pic_url", new TableInfo.Column("profile_pic_url", "TEXT", true, 0, null, 1));
                userColumns.put("loginDate", new TableInfo.Column("loginDate", "TEXT", true, 0, null, 1));
                userColumns.put("cookies", new TableInfo.Column("cookies", "TEXT", true, 0, null, 1));
                userColumns.put("fullName", new TableInfo.Column("fullName", "TEXT", true, 0, null, 1));
                userColumns.put("biography", new TableInfo.Column("biography", "TEXT", true, 0, null, 1));
                userColumns.put("selected", new TableInfo.Column("selected", "INTEGER", true, 0, null, 1));
                HashSet<TableInfo.ForeignKey> userForeignKeys = new HashSet<>(0);
                HashSet<TableInfo.Index> userIndices = new HashSet<>(0);
                TableInfo userInfo = new TableInfo("user_table", userColumns, userForeignKeys, userIndices);
                // TableInfo.read reads the columns, foreign keys and indices of the table as it
                // actually exists in the open database.
                TableInfo userInfoOld = TableInfo.read(db, "user_table");
                if (!userInfo.equals(userInfoOld)) {
                    // A failed result makes Room abort the open, using this text with its Expected
                    // and Found dumps to show the difference.
                    return new RoomOpenHelper.ValidationResult(false, "user_table(com.elvalia.storydownloader.db.User).\n Expected:\n" + userInfo + "\n Found:\n" + userInfoOld);
                } else {
                    HashMap<String, TableInfo.Column> searchColumns = new HashMap<>(3);
                    // The expected default must match the DEFAULT CURRENT_TIMESTAMP in
                    // createAllTables, or validation fails on a freshly created file.
                    searchColumns.put("timestamp", new TableInfo.Column("timestamp", "TEXT", true, 0, "CURRENT_TIMESTAMP", 1));
                    searchColumns.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 1, null, 1));
                    searchColumns.put("search_keyword", new TableInfo.Column("search_keyword", "TEXT", true, 2, null, 1));
                    HashSet<TableInfo.ForeignKey> searchForeignKeys = new HashSet<>(0);
                    HashSet<TableInfo.Index> searchIndices = new HashSet<>(0);
                    TableInfo searchInfo = new TableInfo("search_table", searchColumns, searchForeignKeys, searchIndices);
                    TableInfo searchInfoOld = TableInfo.read(db, "search_table");
                    if (!searchInfo.equals(searchInfoOld)) {
                        return new RoomOpenHelper.ValidationResult(false, "search_table(com.elvalia.storydownloader.db.Search).\n Expected:\n" + searchInfo + "\n Found:\n" + searchInfoOld);
                    } else {
                        HashMap<String, TableInfo.Column> favColumns = new HashMap<>(6);
                        favColumns.put("timestamp", new TableInfo.Column("timestamp", "TEXT", true, 0, "CURRENT_TIMESTAMP", 1));
                        favColumns.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 1, null, 1));
                        favColumns.put("fav_user_id", new TableInfo.Column("fav_user_id", "TEXT", true, 0, null, 1));
                        // Position 2 puts fav_user_name second in the key, after user_id at 1;
                        // fav_user_id at 0 is not part of the key.
                        favColumns.put("fav_user_name", new TableInfo.Column("fav_user_name", "TEXT", true, 2, null, 1));
                        favColumns.put("fav_user_full_name", new TableInfo.Column("fav_user_full_name", "TEXT", true, 0, null, 1));
                        favColumns.put("fav_user_profile_pic_url", new TableInfo.Column("fav_user_profile_pic_url", "TEXT", true, 0, null, 1));
                        HashSet<TableInfo.ForeignKey> favForeignKeys = new HashSet<>(0);
                        HashSet<TableInfo.Index> favIndices = new HashSet<>(0);
                        TableInfo favInfo = new TableInfo("fav_table", favColumns, favForeignKeys, favIndices);
                        TableInfo favInfoOld = TableInfo.read(db, "fav_table");
                        if (!favInfo.equals(favInfoOld)) {
                            return new RoomOpenHelper.ValidationResult(false, "fav_table(com.elvalia.storydownloader.db.FavUser).\n Expected:\n" + favInfo + "\n Found:\n" + favInfoOld);
                        } else {
                            HashMap<String, TableInfo.Column> latestColumns = new HashMap<>(3);
                            latestColumns.put("user_id", new TableInfo.Column("user_id", "TEXT", true, 1, null, 1));
                            latestColumns.put("owner_id", new TableInfo.Column("owner_id", "TEXT", true, 2, null, 1));
                            latestColumns.put("latest_media", new TableInfo.Column("latest_media", "INTEGER", true, 0, null, 1));
                            HashSet<TableInfo.ForeignKey> latestForeignKeys = new HashSet<>(0);
                            HashSet<TableInfo.Index> latestIndices = new HashSet<>(0);
                            TableInfo latestInfo = new TableInfo("latest_media_table", latestColumns, latestForeignKeys, latestIndices);
                            TableInfo latestInfoOld = TableInfo.read(db, "latest_media_table");
                            if (!latestInfo.equals(latestInfoOld)) {
                                return new RoomOpenHelper.ValidationResult(false, "latest_media_table(com.elvalia.storydownloader.db.LatestSeenMedia).\n Expected:\n" + latestInfo + "\n Found:\n" + latestInfoOld);
                            } else {
                                // All four tables matched, so the result carries no message.
                                return new RoomOpenHelper.ValidationResult(true, (String)null);
                            }
                        }
                    }
                }
            }
        }, "b6a1d14b96cd92b1d82b05c387d8fc94", "c2cc763faa787ce02a33e463ef296d3e");
        // The platform helper is built with this database's name and with RoomOpenHelper as its
        // callback, so its create, upgrade and open events reach the delegate above.
        SupportSQLiteOpenHelper.Configuration.Builder builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        builder.name(configuration.name);
        builder.callback(openHelper);
        return configuration.sqliteOpenHelperFactory.create(builder.build());
    }

}
