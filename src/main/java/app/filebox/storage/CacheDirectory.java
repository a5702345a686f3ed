/*
 * Resolves named folders inside the app's cache directory, creating a folder when it is missing.
 */
package app.filebox.storage;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public class CacheDirectory implements DirectoryProvider {

    public final Context context;

    @Override
    public File getDirectory(String folderName) {

        Intrinsics.checkParameterIsNotNull(folderName, "folderName");

        File folder = new File(this.context.getCacheDir(), folderName);
        // mkdirs also creates missing parents, so a nested name such as "a/b" works.
        if (!folder.exists()) {
            folder.mkdirs();
        }

        return folder;
    }

    public CacheDirectory(Context appContext) {
        super();
        Intrinsics.checkParameterIsNotNull(appContext, "appContext");
        this.context = appContext;
    }
}
