/*
 * Lazily builds one Room database named after the app package and wraps it in a
 * RoomRecordRepository, then hands that same repository to every later caller. The builder
 * registers DatabaseFallbackCallback and enables destructive migration. A schema mismatch
 * therefore drops the stored records and is reported, instead of failing at open.
 */
package app.lib.filecache.db.record;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import app.lib.filebox.recorder.RecordRepository;

import com.elvalia.filebox.recorder.client.RecordDatabase;

import kotlin.jvm.internal.Intrinsics;

public final class RecordDatabaseProvider {

    /**
     * Static cache filled on the first getRepository call; the context passed on later calls is
     * ignored.
     */
    public static RecordRepository repository;

    /**
     * synchronized on the singleton keeps two concurrent first callers from building two
     * databases.
     */
    public final synchronized RecordRepository getRepository(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        if (repository == null) {

            String packageName = context.getPackageName();
            // Example: package "a.b" gives the database name "a.b_box_db".
            String databaseName = packageName + "_box_db";

            RoomDatabase.Builder<RecordDatabase> builder = Room.databaseBuilder(context, RecordDatabase.class, databaseName);
            builder.addCallback(new DatabaseFallbackCallback());
            builder.fallbackToDestructiveMigration();
            RoomDatabase database = builder.build();
            Intrinsics.checkExpressionValueIsNotNull(database, "Room\n                .da\u2026\n                .build()");
            RecordDatabase recordDatabase = (RecordDatabase) database;
            RecordMapper localRecordMapper = new RecordMapper();

            repository = new RoomRecordRepository(localRecordMapper, recordDatabase);
        }

        RecordRepository result = repository;
        if (result == null) {
            Intrinsics.throwNpe();
        }

        return result;
    }

    public static final RecordDatabaseProvider instance = new RecordDatabaseProvider();
}
