/*
 * Listener interface with no logic of its own; every User parameter defaults to null, so
 * implementations must accept a call with no user.
 */
package app.callback

import app.util.DownloadItem
import com.elvalia.storydownloader.db.User

interface UserFavoriteCallback {

    fun directProfile(user: User? = null, single: Boolean = false)

    fun removeFav(user: User? = null)

    fun onAddFav(user: User? = null)

    fun onDownloadItem(item: DownloadItem, animateDelete: Boolean? = null)

    fun onDownloadItems(downloads: List<DownloadItem>)

    fun onShareItem(item: DownloadItem)

    fun onRepostItem(item: DownloadItem)
}
