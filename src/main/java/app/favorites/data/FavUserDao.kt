/*
 * Access to FavUser rows scoped by a userId: the three writes suspend, getFavUserNamesIn returns a
 * plain list directly, and the other reads return LiveData.
 */
package app.favorites.data

import androidx.lifecycle.LiveData

interface FavUserDao {
    suspend fun insert(user: FavUser)

    suspend fun delete(user: FavUser)

    suspend fun deleteFavUser(userId: String, favUserName: String)

    fun getFavUserNamesIn(userId: String, users: List<String>): List<String>

    fun getFavUsers(userId: String): LiveData<List<FavUser>>

    fun getFavUserNames(userId: String): LiveData<List<String>>

    fun getFavUser(userId: String, favUserName: String): LiveData<FavUser?>
}
