/*
 * Room callback that reports each destructive migration, which drops the stored records, as an
 * SQLWarning through the error handler held by FileBoxApi.
 */
package app.lib.filecache.db.record;

import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.filesync.FileBoxApi;

import kotlin.jvm.internal.Intrinsics;

import java.sql.SQLWarning;

public final class DatabaseFallbackCallback extends RoomDatabase.Callback {

    @Override
    public void onDestructiveMigration(SupportSQLiteDatabase db) {
        Intrinsics.checkParameterIsNotNull(db, "db");
        super.onDestructiveMigration(db);

        // Example message for a database reporting version 3: "Database fallback happened. 3 ".
        SQLWarning warning = new SQLWarning("Database fallback happened. " + db.getVersion() + " ");
        Throwable throwable = (Throwable) warning;

        FileBoxApi.errorHandler.handle(throwable);
    }
}
