/*
 * Wraps a search-keyword DAO: keyword lists per id come back as LiveData, while inserts and
 * deletes suspend on the IO dispatcher.
 */
package com.elvalia.storydownloader.db

import androidx.lifecycle.LiveData
import app.favorites.data.SearchKeyword
import app.favorites.data.SearchKeywordDao
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class SearchRepository(private val searchDao: SearchKeywordDao) {

    fun getSearches(id: String) : LiveData<List<SearchKeyword>> {
        return searchDao.getSearchKeywords(id)
    }

    suspend fun insertSearch(search: SearchKeyword): Unit = withContext(Dispatchers.IO) {
        searchDao.insert(search)
    }

    /**
     * Takes only an id, so the DAO decides which keywords under it are removed.
     */
    suspend fun deleteSearchByUser(id: String): Unit = withContext(Dispatchers.IO) {
        searchDao.delete(id)
    }

}
