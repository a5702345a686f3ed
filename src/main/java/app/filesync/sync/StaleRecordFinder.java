/*
 * Returns the records whose file is absent, or whose file is shorter than the record's known
 * content length. This is the counterpart of the new-file search, so a partly written file shows
 * up both here as a record and in NewFileFinder's result as a file. apply only adapts the method
 * for Single.zip.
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

public final class StaleRecordFinder implements BiFunction<List<FileRecord>, List<? extends File>, List<FileRecord>> {
    @Override
    public List<FileRecord> apply(List<FileRecord> records, List<? extends File> files) {
        return findStaleRecords(records, files);
    }

    public List<FileRecord> findStaleRecords(@NotNull List<FileRecord> records, @NotNull List<? extends File> files) {
        Intrinsics.checkParameterIsNotNull(records, "records");
        Intrinsics.checkParameterIsNotNull(files, "files");
        // Files are keyed by absolute path, so a record's path must match that exact form to be
        // found.
        HashMap fileMap = new HashMap();
        for (File it : files) {
            String absolutePath = it.getAbsolutePath();
            Intrinsics.checkExpressionValueIsNotNull(absolutePath, "it.absolutePath");
            fileMap.put(absolutePath, it);
        }
        Collection result = new ArrayList();
        for (FileRecord record : records) {
            File file = (File) fileMap.get(record.getPath());
            if (file == null) {
                result.add(record);
            } else if (!isUnknownLength(record.getContentLength()) && isChanged(file, record)) {
                result.add(record);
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
