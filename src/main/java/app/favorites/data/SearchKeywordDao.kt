/*
 * Per-user search keywords: insert one, delete all of a user's, and observe them as LiveData.
 */
package app.favorites.data

import androidx.lifecycle.LiveData

interface SearchKeywordDao {
    suspend fun insert(keyword: SearchKeyword)

    suspend fun delete(userId: String)

    fun getSearchKeywords(userId: String): LiveData<List<SearchKeyword>>
}
