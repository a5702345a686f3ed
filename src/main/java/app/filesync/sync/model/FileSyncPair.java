/*
 * Pairs a list of files with a list of FileRecord entries. Both are set once in the constructor
 * and can be read as public final fields or through the getters, which hand back the same list
 * objects.
 */
package app.filesync.sync.model;

import app.filesync.FileRecord;

import java.io.File;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Files and records that the sync found invalid; deleteInvalid removes both.
 */
public final class FileSyncPair {
    public final List<? extends File> files;
    public final List<FileRecord> records;

    public FileSyncPair(List<? extends File> files, List<FileRecord> records) {
        // Each null list throws, naming its parameter, before either field is assigned.
        Intrinsics.checkParameterIsNotNull(files, "files");
        Intrinsics.checkParameterIsNotNull(records, "records");
        this.files = files;
        this.records = records;
    }

    public final List<? extends File> getFiles() {
        return this.files;
    }

    public final List<FileRecord> getRecords() {
        return this.records;
    }
}
