/*
 * Reconciles stored file records with the files on disk and purges records past the retention
 * period. startSync launches two independent pipelines on the io scheduler. One pairs orphaned or
 * incomplete files with missing or incomplete records and deletes both sides; the other deletes
 * old records along with their files. Each pipeline raises its own volatile flag when it ends,
 * whether by success or by failure, and isComplete needs both flags. restart cancels unfinished
 * work, swaps in a fresh CompositeDisposable and starts again.
 */
package app.filesync.sync;

import app.filebox.FileBoxStore;
import app.filesync.FileRecord;
import app.filesync.rx.DisposableExtensionsKt;
import app.filesync.sync.model.FileSyncPair;
import app.lib.filebox.recorder.RecordRepository;

import io.reactivex.Completable;
import io.reactivex.CompletableSource;
import io.reactivex.Single;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.util.Date;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import org.jetbrains.annotations.NotNull;

public final class SyncManager {
    public final FileBoxStore fileController;
    public final RecordRepository recorder;
    public CompositeDisposable disposables;
    /**
     * Volatile because threads on the io scheduler write these flags while isComplete may read
     * them from any thread.
     */
    public volatile boolean deleteCompleted;
    public volatile boolean syncCompleted;

    /**
     * Each call zips a fresh read of all records with a fresh file listing; startSync deletes the
     * resulting files.
     */
    public final Single<List<File>> findNewFiles() {
        Single zip = Single.zip(this.recorder.getAll(), this.fileController.getFiles(), new NewFileFinder()).subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
        Intrinsics.checkExpressionValueIsNotNull(zip, "Single\n            .zip(…bserveOn(Schedulers.io())");
        return zip;
    }

    public final Single<List<FileRecord>> findStaleRecords() {
        Single zip = Single.zip(this.recorder.getAll(), this.fileController.getFiles(), new StaleRecordFinder()).subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
        Intrinsics.checkExpressionValueIsNotNull(zip, "Single\n            .zip(…bserveOn(Schedulers.io())");
        return zip;
    }

    public final boolean isComplete() {
        return this.syncCompleted && this.deleteCompleted;
    }

    public final void startSync() {
        CompositeDisposable compositeDisposable = this.disposables;
        // The zip order, files first and then records, matches SyncPairCombiner's parameters; the
        // combined pair is passed to deleteInvalid.
        Disposable subscribe = Single.zip(findNewFiles(), findStaleRecords(), new SyncPairCombiner()).flatMapCompletable(new Function<FileSyncPair, CompletableSource>() {
            @Override
            public Completable apply(FileSyncPair it) {
                Intrinsics.checkParameterIsNotNull(it, "it");
                return deleteInvalid(it);
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Action() {
            @Override
            public void run() {
                // The error handler also sets this flag, so a failed sync still counts as finished
                // and its error is dropped.
                syncCompleted = true;
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) {
                syncCompleted = true;
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(subscribe, "Single\n            .zip(…ed = true }\n            )");
        DisposableExtensionsKt.plusAssign(compositeDisposable, subscribe);
        CompositeDisposable compositeDisposable2 = this.disposables;
        Disposable subscribe2 = deleteOldRecords().subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Action() {
            @Override
            public void run() {
                deleteCompleted = true;
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable error) {
                deleteCompleted = true;
            }
        });
        Intrinsics.checkExpressionValueIsNotNull(subscribe2, "deleteOldRecords()\n     …ed = true }\n            )");
        DisposableExtensionsKt.plusAssign(compositeDisposable2, subscribe2);
    }

    public final void restart() {
        // Cancels only when a pipeline may still be running and the composite is still live.
        if (!isComplete() && !this.disposables.isDisposed()) {
            cancelPending();
        }
        // A fresh composite is needed because a disposed one would immediately dispose anything
        // added to it; the flags are reset before startSync so isComplete cannot report the
        // previous run.
        CompositeDisposable compositeDisposable = new CompositeDisposable();
        this.disposables = compositeDisposable;
        this.syncCompleted = false;
        this.deleteCompleted = false;
        if (!compositeDisposable.isDisposed()) {
            startSync();
        }
    }

    public final Completable deleteOldRecords() {
        // The cutoff is taken when this method is called rather than when the Completable is
        // subscribed, so a delayed subscription compares against that earlier instant.
        long currentTime = new Date().getTime();
        Completable subscribeOn = this.recorder.getAll().toObservable().flatMap(RecordListToObservable.INSTANCE).filter(new OldRecordPredicate(currentTime)).flatMapCompletable(new Function<FileRecord, CompletableSource>() {
            @Override
            public Completable apply(FileRecord record) {
                Intrinsics.checkParameterIsNotNull(record, "record");
                // The record is deleted first and its file only after that completes. Deletions
                // for different records are merged, so the first failure ends the whole
                // Completable with an error.
                return recorder.delete(record).andThen(fileController.deleteFile(new File(record.getPath())));
            }
        }).subscribeOn(Schedulers.io()).observeOn(Schedulers.io());
        Intrinsics.checkExpressionValueIsNotNull(subscribeOn, "recorder.readAll()\n     …bserveOn(Schedulers.io())");
        return subscribeOn;
    }

    /**
     * Disposes both subscriptions at once; afterwards this composite accepts nothing, which is why
     * restart creates a new one.
     */
    public final void cancelPending() {
        if (!this.disposables.isDisposed()) {
            this.disposables.dispose();
        }
    }

    /**
     * Deletes the stale records first and then the collected files; file deletion starts only once
     * record deletion completes.
     */
    public final Completable deleteInvalid(@NotNull FileSyncPair $this$deleteInvalid) {
        Completable subscribeOn = this.recorder.deleteAll($this$deleteInvalid.getRecords()).andThen(this.fileController.delete($this$deleteInvalid.getFiles())).subscribeOn(Schedulers.io());
        Intrinsics.checkExpressionValueIsNotNull(subscribeOn, "recorder.delete(invalidD…scribeOn(Schedulers.io())");
        return subscribeOn;
    }

    public SyncManager(@NotNull RecordRepository recorder, @NotNull FileBoxStore fileController) {
        Intrinsics.checkParameterIsNotNull(recorder, "recorder");
        Intrinsics.checkParameterIsNotNull(fileController, "fileController");
        this.recorder = recorder;
        this.fileController = fileController;
        this.disposables = new CompositeDisposable();
    }
}
