package app.filebox.storage;

import android.content.Context;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;

public class ExternalDirectory implements DirectoryProvider {

    /**
     * Held for the object's lifetime, so an application context avoids keeping a shorter-lived one
     * alive.
     */
    public final Context context;

    @Override
    public File getDirectory(String folderName) {

        Intrinsics.checkParameterIsNotNull(folderName, "folderName");

        // The app's own external files directory, so no storage permission is needed. As in
        // CacheDirectory the folder is created on demand and the result of mkdirs is not checked.
        File folder = new File(this.context.getExternalFilesDir(null), folderName);
        if (!folder.exists()) {
            folder.mkdirs();
        }

        return folder;
    }

    public ExternalDirectory(Context appContext) {
        super();
        Intrinsics.checkParameterIsNotNull(appContext, "appContext");
        this.context = appContext;
    }
}
