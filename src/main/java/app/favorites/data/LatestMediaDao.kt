/*
 * Stores LatestMedia entries and reads them back, with the latest time as a nullable Long.
 */
package app.favorites.data

import androidx.lifecycle.LiveData

interface LatestMediaDao {
    suspend fun insert(latestMedia: LatestMedia)

    fun getLatestTime(ownerId: String, userId: String): Long?

    fun getLatestMediaList(userId: String): LiveData<List<LatestMedia>>
}
