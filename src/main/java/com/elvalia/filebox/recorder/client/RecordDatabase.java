/*
 * Room database type that exposes one DAO, RecordDao. RecordDatabase_Impl implements it.
 */
package com.elvalia.filebox.recorder.client;

import androidx.room.RoomDatabase;

import app.lib.filecache.db.record.RecordDao;

public abstract class RecordDatabase extends RoomDatabase {

    public abstract RecordDao recordDao();

}
