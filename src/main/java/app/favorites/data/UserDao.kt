package app.favorites.data

import androidx.lifecycle.LiveData
import com.elvalia.storydownloader.db.User

interface UserDao {
    fun getAllUsers(): LiveData<List<User>>

    /**
     * Emits null while no user is selected; with several selected, one of them is returned.
     */
    fun getSelectedUser(): LiveData<User>

    /**
     * Returns null when no user is selected; blocking, off the main thread only.
     */
    fun getSelectedUserNow(): User?

    /**
     * Blocking, off the main thread only.
     */
    fun countSelected(): Int

    suspend fun insert(user: User)

    suspend fun update(user: User)

    /**
     * Selects the user with userId and unselects every other user.
     */
    suspend fun setSelected(userId: String)

    /**
     * Removes the row for userId; an unknown id deletes nothing.
     */
    suspend fun deleteUser(userId: String)
}
