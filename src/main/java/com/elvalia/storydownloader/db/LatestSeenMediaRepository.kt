/*
 * Stores and reads latest-seen media through a DAO: inserts suspend on the IO dispatcher, the
 * per-user list comes back as LiveData, and one time lookup blocks until its value is ready.
 */
package com.elvalia.storydownloader.db

import androidx.lifecycle.LiveData
import app.favorites.data.LatestMedia
import app.favorites.data.LatestMediaDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class LatestSeenMediaRepository(private val latestSeenMediaDao: LatestMediaDao) {

    suspend fun insertLatestSeenMedia(media: LatestMedia): Unit = withContext(Dispatchers.IO) {
        latestSeenMediaDao.insert(media)
    }

    fun getLatestSeenMedia(userId: String): LiveData<List<LatestMedia>> {
       return latestSeenMediaDao.getLatestMediaList(userId)
    }

    // Runs the query on the IO dispatcher and blocks the caller until it finishes.
    fun findLatestSeenMediaSync(ownerId: String, userId: String): Long? {
        // A null from the DAO is handed on as null, so callers must treat a missing time as
        // absent.
        val deferredResult = GlobalScope.async(Dispatchers.IO) { latestSeenMediaDao.getLatestTime(ownerId, userId) }

        return runBlocking { deferredResult.await() }
    }


}
