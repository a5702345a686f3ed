/*
 * Keeps one Room database named user_database for the whole process and hands out its four DAOs.
 * getDatabase builds it on the first call from the application context and caches it, so later
 * calls return the same instance.
 */
package com.elvalia.storydownloader.db

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.sqlite.db.SupportSQLiteDatabase
import app.favorites.data.FavUserDao
import app.favorites.data.LatestMediaDao
import app.favorites.data.SearchKeywordDao
import app.favorites.data.UserDao
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Room generates the concrete subclass that Room.databaseBuilder instantiates, which supplies each
 * DAO accessor.
 */
abstract class UserDatabase : RoomDatabase() {
    abstract fun userDao(): UserDao
    abstract fun favUserDao(): FavUserDao
    abstract fun searchKeywordDao(): SearchKeywordDao
    abstract fun latestMediaDao(): LatestMediaDao

    class DatabaseCallback(private val insScope: CoroutineScope) : RoomDatabase.Callback() {
        override fun onOpen(db: SupportSQLiteDatabase) {
            super.onOpen(db)
            instance?.let { insScope.launch {} }
        }
    }

    companion object {
        /**
         * The instance is volatile, so a database assigned by the thread holding the lock is seen
         * by threads that read it outside the lock.
         */
        @Volatile
        private var instance: UserDatabase? = null

        fun getDatabase(context: Context, coroutineScope: CoroutineScope): UserDatabase {
            // The null check is repeated inside the lock, so two threads racing here share the
            // one database the first of them builds.
            return instance ?: synchronized(this) {
                instance ?: Room.databaseBuilder(
                    context.applicationContext, UserDatabase::class.java, "user_database"
                ).apply {
                        // Only the first caller's scope reaches the callback, because later calls
                        // return the cached instance before this point.
                        addCallback(DatabaseCallback(coroutineScope))
                    }.build().apply { instance = this }
            }
        }
    }
}
