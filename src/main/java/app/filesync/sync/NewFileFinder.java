/*
 * Compares stored file records with the files actually present and returns the files that either
 * have no record or are shorter than their record's known content length. It plugs into Single.zip
 * as a BiFunction, so both lists arrive together and apply only delegates.
 */
package app.filesync.sync;

import com.elvalia.filebox.core.sync.ContentLengthType;

import app.filesync.FileRecord;

import io.reactivex.functions.BiFunction;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class NewFileFinder implements BiFunction<List<FileRecord>, List<? extends File>, List<File>> {
    @Override
    public List<File> apply(List<FileRecord> records, List<? extends File> files) {
        return findNewFiles(records, files);
    }

    public List<File> findNewFiles(@NotNull List<FileRecord> records, @NotNull List<? extends File> files) {
        Intrinsics.checkParameterIsNotNull(records, "records");
        Intrinsics.checkParameterIsNotNull(files, "files");
        // Indexes records by path for constant-time lookup; if two records share a path, the later
        // one wins. Lookups use the file's absolute path, so only records that store absolute
        // paths can match.
        HashMap recordMap = new HashMap();
        for (FileRecord it : records) {
            recordMap.put(it.getPath(), it);
        }
        Collection result = new ArrayList();
        for (File file : files) {
            FileRecord record = (FileRecord) recordMap.get(file.getAbsolutePath());
            if (record == null) {
                result.add(file);
            } else if (!isUnknownLength(record.getContentLength()) && isChanged(file, record)) {
                result.add(file);
            }
        }
        return (List) result;
    }

    // A file shorter than its recorded content length was not fully written.
    public final boolean isChanged(File file, FileRecord record) {
        return file.length() < record.getContentLength();
    }

    public final boolean isUnknownLength(long length) {
        return length == ContentLengthType.UNKNOWN.getLengthValue();
    }
}
