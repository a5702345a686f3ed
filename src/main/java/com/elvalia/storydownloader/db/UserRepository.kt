/*
 * Wraps UserDao so callers get LiveData streams, blocking reads and suspend writes that run on the
 * IO dispatcher. The two LiveData objects are fetched once when the repository is built and are
 * shared by every observer.
 */
package com.elvalia.storydownloader.db

import androidx.lifecycle.LiveData
import app.favorites.data.UserDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class UserRepository(private val userDao: UserDao) {
    private val allUsers: LiveData<List<User>> = userDao.getAllUsers()
    private val selectedUser: LiveData<User> = userDao.getSelectedUser()

    fun getAllUsersLiveData() = allUsers
    fun getSelectedUserLiveData() = selectedUser

    fun getSelectedUserSync(): User? {
        // The query runs on IO while runBlocking holds the caller's thread until the result
        // arrives.
        val deferredResult = GlobalScope.async(Dispatchers.IO) { userDao.getSelectedUserNow() }
        return runBlocking {
            deferredResult.await()
        }
    }

    fun isAnyUserLogged(): Boolean {
        // A selected count of zero gives false, and any count above zero gives true.
        val deferredResult = GlobalScope.async(Dispatchers.IO) { userDao.countSelected() > 0 }
        return runBlocking {
            deferredResult.await()
        }
    }

    suspend fun updateUser(user: User) {
        withContext(Dispatchers.IO) {
            userDao.update(user)
        }
    }

    suspend fun insertUser(user: User) {
        withContext(Dispatchers.IO) {
            userDao.insert(user)
        }
    }

    suspend fun setSelected(userId: String) {
        withContext(Dispatchers.IO) {
            userDao.setSelected(userId)
        }
    }

    suspend fun deleteUser(userId: String) {
        withContext(Dispatchers.IO) {
            userDao.deleteUser(userId)
        }
    }

}
