/*
 * apply only delegates to combine, which wraps the file list and the record list unchanged in one
 * FileSyncPair so both travel through a single Single emission into deleteInvalid.
 */
package app.filesync.sync;

import app.filesync.FileRecord;
import app.filesync.sync.model.FileSyncPair;

import io.reactivex.functions.BiFunction;

import java.io.File;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class SyncPairCombiner implements BiFunction<List<? extends File>, List<FileRecord>, FileSyncPair> {
    @Override
    public FileSyncPair apply(List<? extends File> t1, List<FileRecord> t2) {
        return combine(t1, t2);
    }

    public FileSyncPair combine(@NotNull List<? extends File> t1, @NotNull List<FileRecord> t2) {
        Intrinsics.checkParameterIsNotNull(t1, "t1");
        Intrinsics.checkParameterIsNotNull(t2, "t2");
        return new FileSyncPair(t1, t2);
    }
}
