/*
 * Removes a file's MediaStore entry by matching its name in either the image or the video
 * collection.
 */
package app.util;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import kotlin.Pair;

public final class MediaStoreHelper {

    public static final MediaStoreHelper instance;

    static {
        instance = new MediaStoreHelper();
    }

    /**
     * type true selects images and false selects videos. Nothing happens for a null context or a
     * file no longer on disk, so call this before deleting the file; a null file throws.
     */
    public final void deleteMediaEntry(Context context, File file, boolean type) {
        if (context == null || !file.exists()) {
            return;
        }
        Pair<Uri, String> pair;
        if (type) {
            pair = new Pair<>(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DISPLAY_NAME);
        } else {
            pair = new Pair<>(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.ImageColumns.DISPLAY_NAME);
        }
        Uri contentUris = pair.getFirst();
        String colName = pair.getSecond();
        String where = colName + " = ?";
        ContentResolver contentResolver = context.getContentResolver();
        if (contentResolver != null) {
            // Rows are matched by display name only, so every row in that collection with the same
            // name is removed, whatever its folder.
            contentResolver.delete(contentUris, where, new String[]{file.getName()});
        }
    }
}
