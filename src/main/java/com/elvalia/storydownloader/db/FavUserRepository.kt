/*
 * Wraps a favourite-user DAO: inserts and deletes suspend on the IO dispatcher, reads return the
 * DAO's LiveData for observers, and one lookup blocks for a plain list. Lookups and the
 * delete-by-name take an owner id as their first argument.
 */
package com.elvalia.storydownloader.db

import androidx.lifecycle.LiveData
import app.favorites.data.FavUser
import app.favorites.data.FavUserDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class FavUserRepository(private val favUserDao: FavUserDao) {

    /**
     * withContext runs the DAO call on IO and resumes on the caller's dispatcher, so the main
     * thread can call this.
     */
    suspend fun insertFavUser(favUser: FavUser): Unit = withContext(Dispatchers.IO) {

        favUserDao.insert(favUser)
    }

    suspend fun deleteFavUser(favUser: FavUser, ): Unit = withContext(Dispatchers.IO) {
        favUserDao.delete(favUser)
    }

    fun getFavUser(selectedId: String, username: String): LiveData<FavUser?> {
        return favUserDao.getFavUser(selectedId, username)
    }

    fun getFavUsers(id:String) : LiveData<List<FavUser>>{
        return favUserDao.getFavUsers(id)
    }

    fun getFavUsernames(selectedId: String): LiveData<List<String>> {
        return favUserDao.getFavUserNames(selectedId)
    }

    /**
     * Deletes by id and username pair, for callers that hold no FavUser entity.
     */
    suspend fun deleteFavByUsername(selectedUserId:String,userName:String): Unit = withContext(Dispatchers.IO){
        favUserDao.deleteFavUser(selectedUserId,userName)
    }

    // Runs the query on the IO dispatcher and blocks the caller until it finishes.
    fun findFavsByUsernameListSync(selectedId: String, usernameList: List<String>): List<String> {

        // The query starts on IO before runBlocking, so the calling thread only waits on await.
        val deferredResult = GlobalScope.async(Dispatchers.IO) {
            favUserDao.getFavUserNamesIn(selectedId, usernameList)
        }

        return runBlocking {
            deferredResult.await()
        }

    }

}
