/*
 * Expands a list of records into an Observable that emits them one by one, so inside flatMap each
 * record flows through later operators on its own. The untyped apply exists because the class
 * implements the raw Function and casts its input to List.
 */
package app.filesync.sync;

import app.filesync.FileRecord;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class RecordListToObservable<T, R> implements Function {
    public static final RecordListToObservable INSTANCE = new RecordListToObservable<>();

    public final Observable<FileRecord> apply(@NotNull List<FileRecord> it) {
        Intrinsics.checkParameterIsNotNull(it, "it");
        return Observable.fromIterable(it);
    }

    @Override
    public Object apply(Object o) {
        return apply((List) o);
    }
}
