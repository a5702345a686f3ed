/*
 * Gives the UI one access point to stored users, favourite users, search keywords and latest-seen
 * media. The constructor gets four DAOs from UserDatabase and wraps each in its own repository.
 * Reads return either LiveData or a plain value. Writes run as coroutines in viewModelScope, so
 * pending ones are cancelled when the view model is cleared. allUsers and currentUser are fetched
 * once, so every call gets the same LiveData objects.
 */
package com.elvalia.storydownloader.db

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.viewModelScope
import app.favorites.data.FavUser
import app.favorites.data.LatestMedia
import app.favorites.data.SearchKeyword
import kotlinx.coroutines.launch

class UserViewModel : AndroidViewModel {

    private val userRepository: UserRepository
    private val favUserRepository: FavUserRepository
    private val searchRepository: SearchRepository
    private val latestSeenMediaRepository: LatestSeenMediaRepository
    private val allUsers: LiveData<List<User>>
    /**
     * Without this JVM name, the property getter would compile to getCurrentUser() and clash with
     * the function of that name below.
     */
    @get:JvmName("currentUserLiveData")
    val currentUser: LiveData<User>


    constructor(application: Application) : super(application) {
        // Each DAO comes from a getDatabase call with the same application and viewModelScope
        // arguments.
        val userDao = UserDatabase.getDatabase(application, viewModelScope).userDao()
        val searchDao = UserDatabase.getDatabase(application, viewModelScope).searchKeywordDao()
        val favUserDao = UserDatabase.getDatabase(application, viewModelScope).favUserDao()
        val latestSeenMediaDao = UserDatabase.getDatabase(application, viewModelScope).latestMediaDao()
        userRepository = UserRepository(userDao)
        favUserRepository = FavUserRepository(favUserDao)
        searchRepository = SearchRepository(searchDao)
        latestSeenMediaRepository = LatestSeenMediaRepository(latestSeenMediaDao)

        allUsers = userRepository.getAllUsersLiveData()
        currentUser = userRepository.getSelectedUserLiveData()
    }

    fun getSearches(id: String): LiveData<List<SearchKeyword>> {
        return searchRepository.getSearches(id)
    }

    /**
     * Returns the launched Job, so a caller can join or cancel the write.
     */
    fun setSelected(userId: String) = viewModelScope.launch {
        userRepository.setSelected(userId)
    }


    fun getAllUsers() = allUsers

    fun getCurrentUser() = currentUser

    /**
     * Unlike the LiveData getters, this returns its value directly on the calling thread, so the
     * caller decides which thread does the lookup.
     */
    fun findLatestSeenMediaId(ownerId: String, userId: String): Long? {
        return latestSeenMediaRepository.findLatestSeenMediaSync(ownerId, userId)
    }

    fun getLatestSeenMedia(userId: String): LiveData<List<LatestMedia>> {
        return latestSeenMediaRepository.getLatestSeenMedia(userId)
    }

    fun insertLatestSeenMedia(media: LatestMedia) = viewModelScope.launch {
        return@launch latestSeenMediaRepository.insertLatestSeenMedia(media)
    }

    fun getFavUsers(id: String): LiveData<List<FavUser>> {
        return favUserRepository.getFavUsers(id)
    }

    fun getFavUsernames(selectedId: String): LiveData<List<String>> {
        return favUserRepository.getFavUsernames(selectedId)
    }


    /**
     * Also synchronous: the answer is computed on the calling thread rather than observed.
     */
    fun hasUser(): Boolean {
        return userRepository.isAnyUserLogged()
    }

    fun deleteFavByUsername(selectedUserId: String, userName: String) = viewModelScope.launch {
        return@launch favUserRepository.deleteFavByUsername(selectedUserId, userName)

    }

    fun insertFavUser(favUser: FavUser) = viewModelScope.launch {
        return@launch favUserRepository.insertFavUser(favUser)
    }


    fun findUser(): User? {
        return userRepository.getSelectedUserSync()
    }

    fun deleteFavUser(favUser: FavUser) = viewModelScope.launch {
        return@launch favUserRepository.deleteFavUser(favUser)
    }

    fun getFavUser(selectedId: String, username: String): LiveData<FavUser?> {

        return favUserRepository.getFavUser(selectedId, username)
    }

    /**
     * Synchronous, taking the whole username list in one repository call.
     */
    fun findExistingFavUsernames(selectedId: String, usernameList: List<String>): List<String> {
        return favUserRepository.findFavsByUsernameListSync(selectedId, usernameList)
    }

    fun updateUser(user: User) = viewModelScope.launch {
        return@launch userRepository.updateUser(user)
    }

    fun insertSearch(search: SearchKeyword) = viewModelScope.launch {
        return@launch searchRepository.insertSearch(search)
    }

    fun deleteSearchByUser(id: String) = viewModelScope.launch {
        return@launch searchRepository.deleteSearchByUser(id)

    }


    fun insertUser(user: User) = viewModelScope.launch {
        return@launch userRepository.insertUser(user)

    }

    /**
     * invokeOnCompletion fires whether the delete finished, threw or was cancelled with the scope,
     * so completed cannot assume the user is gone; a null callback is skipped.
     */
    fun deleteUser(userId: String, completed: (() -> Unit)?) = viewModelScope.launch {
        return@launch userRepository.deleteUser(userId)
    }.invokeOnCompletion {
        completed?.invoke()
    }

}
