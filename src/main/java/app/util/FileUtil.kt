package app.util

import android.content.Context
import java.io.File

/**
 * File actions of the downloads list.
 */
object FileUtil {

    /**
     * Deletes a downloaded file and its media store entry (the images table when isImage, else
     * the videos table). The entry goes first, since deleteMediaEntry skips files that are gone.
     */
    fun deleteFile(context: Context?, file: File, isImage: Boolean) {
        // context may be null and is passed on unchanged.
        MediaStoreHelper.instance.deleteMediaEntry(context, file, isImage)
        // The result is ignored, so a file that stays on disk is not reported.
        file.delete()
    }
}
