/*
 * Builds FileBoxStore instances by pairing a folder name with a directory provider that
 * DirectoryResolver picks from the directory type. The temporary variant uses the cache directory
 * type with the fixed folder name "temporary", so every temporary store points at the same folder.
 */
package app.filebox;

import android.content.Context;

import com.elvalia.filebox.core.DirectoryType;

import app.filebox.storage.DirectoryProvider;
import app.filebox.storage.DirectoryResolver;

import kotlin.jvm.internal.Intrinsics;

public final class FileBoxStoreFactory {

    public final FileBoxStore createStore(Context context, DirectoryType directoryType, String folderName) {

        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(directoryType, "directoryType");
        Intrinsics.checkParameterIsNotNull(folderName, "folderName");

        // A new provider is created on each call; none is cached between stores.
        DirectoryProvider directoryProvider = DirectoryResolver.instance.provideDirectory(context, directoryType);
        FileBoxStore fileBoxStore = new FileBoxStore(directoryProvider, folderName);

        return fileBoxStore;
    }

    public final FileBoxStore createTemporaryStore(Context context) {

        Intrinsics.checkParameterIsNotNull(context, "context");

        DirectoryProvider directoryProvider = DirectoryResolver.instance.provideDirectory(context, DirectoryType.CACHE);
        FileBoxStore fileBoxStore = new FileBoxStore(directoryProvider, "temporary");

        return fileBoxStore;
    }

    /**
     * Stateless singleton; both factory methods can be called from any caller without setup.
     */
    public static final FileBoxStoreFactory instance = new FileBoxStoreFactory();
}
