package app.filebox;

import app.filebox.storage.DirectoryProvider;

import io.reactivex.Completable;
import io.reactivex.Single;
import io.reactivex.functions.Action;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.jvm.internal.Intrinsics;

/**
 * The files of one folder under a provider's root. Nothing touches the disk until a returned
 * Single or Completable is subscribed, except getFile, which resolves (and creates) the folder.
 */
public final class FileBoxStore {
    public final DirectoryProvider directoryProvider;
    public final String folderName;

    public FileBoxStore(DirectoryProvider directoryProvider, String folderName) {
        Intrinsics.checkParameterIsNotNull(directoryProvider, "directoryProvider");
        Intrinsics.checkParameterIsNotNull(folderName, "folderName");
        this.directoryProvider = directoryProvider;
        this.folderName = folderName;
    }

    /**
     * The file named fileName in this store's folder; it need not exist yet.
     */
    public final File getFile(String fileName) {
        Intrinsics.checkParameterIsNotNull(fileName, "fileName");
        // The directory is resolved on each call, so the folder may be created as a side effect.
        return new File(this.directoryProvider.getDirectory(this.folderName), fileName);
    }

    /**
     * Every file directly in the folder; an empty or unreadable folder gives an empty list.
     */
    public final Single<List<File>> getFiles() {
        return Single.fromCallable(new Callable<List<File>>() {
            @Override
            public List<File> call() {
                // listFiles returns null when the folder is not a directory or cannot be read;
                // subfolders are listed as entries too.
                File[] files = directoryProvider.getDirectory(folderName).listFiles();
                List<File> result = new ArrayList<>();
                if (files != null) {
                    result.addAll(Arrays.asList(files));
                }
                return result;
            }
        });
    }

    /**
     * Deferred: nothing is deleted until the Completable is subscribed.
     */
    public final Completable deleteFile(final File file) {
        Intrinsics.checkParameterIsNotNull(file, "file");
        return Completable.fromAction(new Action() {
            @Override
            public void run() {
                // The boolean result is ignored, so a missing or undeletable file still completes
                // normally.
                file.delete();
            }
        });
    }

    public final Completable delete(final List<? extends File> files) {
        Intrinsics.checkParameterIsNotNull(files, "files");
        return Completable.fromAction(new Action() {
            @Override
            public void run() {
                // A file that fails to delete does not stop the loop; an exception thrown by
                // delete ends it and errors the Completable.
                for (File file : files) {
                    file.delete();
                }
            }
        });
    }
}
