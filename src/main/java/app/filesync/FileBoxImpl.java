/*
 * Turns a url into a stream of DownloadEvents and maps each one to a FileBoxResult. fetch defers
 * that work until subscription. events first looks up a record by url and reuses it if
 * RecordExpiryChecker accepts it; otherwise it falls back to the download, which write copies into
 * the store file before inserting the record. The constructor builds its own collaborators and
 * starts the shared SyncManager at most once, under a lock on the class.
 */
package app.filesync;

import android.content.Context;

import com.elvalia.filebox.core.sync.ContentLengthType;

import app.download.okhttp.OkHttpDownloader;
import app.filebox.DownloadEvent;
import app.filebox.FileBoxStore;
import app.filebox.FileBoxStoreFactory;
import app.filesync.mapping.DownloadStateMapper;
import app.filesync.sync.SyncManager;
import app.lib.filebox.downloader.client.Downloader;
import app.lib.filebox.downloader.client.DownloaderResponse;
import app.lib.filebox.recorder.RecordRepository;
import app.lib.filecache.db.record.RecordDatabaseProvider;
import app.lib.filecache.db.record.RecordExpiryChecker;
import app.url.parse.UrlParser;
import app.url.parse.UrlParserFactory;

import io.reactivex.BackpressureStrategy;
import io.reactivex.Flowable;
import io.reactivex.FlowableEmitter;
import io.reactivex.FlowableOnSubscribe;
import io.reactivex.functions.Function;
import io.reactivex.functions.Predicate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.Callable;

import kotlin.jvm.internal.Intrinsics;

import okhttp3.OkHttpClient;

import org.reactivestreams.Publisher;

/**
 * Serves a url from the store: a recorded file that is still fresh and on disk is reused (and its
 * last-read time updated); otherwise the url is downloaded into the store as
 * encodedFileName + extension and recorded once fully written. Errors end the stream with Failed
 * rather than an error.
 */
public final class FileBoxImpl implements FileBoxApi {

    /**
     * The sync deletes files that have no record yet, so it is started once per process, by the
     * first FileBoxImpl, rather than beside later downloads.
     */
    public static SyncManager syncManager;

    /**
     * Record lookups, last-read updates and inserts all go through recorder, the same repository
     * the SyncManager is given.
     */
    public final RecordRepository recorder;
    public final UrlParser urlParser;
    public final Downloader downloader;
    public final FileBoxStore store;
    public final RecordExpiryChecker expiryChecker;
    public final DownloadStateMapper stateMapper;

    public FileBoxImpl(Context appContext, FileBoxConfig fileBoxConfig) {
        Intrinsics.checkParameterIsNotNull(appContext, "appContext");
        Intrinsics.checkParameterIsNotNull(fileBoxConfig, "fileBoxConfig");
        this.recorder = RecordDatabaseProvider.instance.getRepository(appContext);
        this.urlParser = UrlParserFactory.INSTANCE.createParser();
        this.downloader = new OkHttpDownloader(new OkHttpClient());
        this.store = FileBoxStoreFactory.instance.createStore(appContext, fileBoxConfig.getDirectoryType(), fileBoxConfig.getFolderName());
        this.expiryChecker = new RecordExpiryChecker(fileBoxConfig.getMaxAgeMillis());
        this.stateMapper = new DownloadStateMapper();
        // The class lock makes the null check and the assignment one step, so two instances built
        // at the same time cannot both create and restart a SyncManager.
        synchronized (FileBoxImpl.class) {
            if (syncManager == null) {
                syncManager = new SyncManager(this.recorder, this.store);
                syncManager.restart();
            }
        }
    }

    @Override
    public Flowable<FileBoxResult> fetch(final FileBoxRequest fileBoxRequest) {
        Intrinsics.checkParameterIsNotNull(fileBoxRequest, "fileBoxRequest");
        // defer calls events once per subscriber, so parsing the url, reading the clock and
        // resolving the file happen at subscribe time, and again on each resubscription.
        return Flowable.defer(new Callable<Publisher<DownloadEvent>>() {
            @Override
            public Publisher<DownloadEvent> call() {
                return events(fileBoxRequest.getUrl());
            }
        }).map(new Function<DownloadEvent, FileBoxResult>() {
            @Override
            public FileBoxResult apply(DownloadEvent event) {
                return stateMapper.mapToState(event);
            }
        });
    }

    public final Flowable<DownloadEvent> events(final String url) {
        final ParsedUrl parsedUrl = this.urlParser.parse(url);
        final String extension = parsedUrl.getFileExtension().getExtensionText();
        // The file name is the encoded name followed directly by the extension text, with no
        // separator added; for example, abc with ".jpg" gives abc.jpg.
        final File file = this.store.getFile(parsedUrl.getEncodedFileName() + extension);
        // One instant serves as both the creation time and the last-read time of a new record, and
        // as the new last-read time of a reused one.
        final long now = System.currentTimeMillis();
        // Stands for the download in Started and Failed, before the response gives etag and length.
        final FileRecord pending = new FileRecord(url, file.getAbsolutePath(), parsedUrl.getFileName(), parsedUrl.getEncodedFileName(), extension, now, now, "", ContentLengthType.UNKNOWN.getLengthValue());
        // The download is only built here. switchIfEmpty subscribes to it only when no reusable
        // record is found, and Started is emitted before any response arrives.
        Flowable<DownloadEvent> download = this.downloader.download(new FileBoxRequest(url)).flatMapPublisher(new Function<DownloaderResponse, Publisher<DownloadEvent>>() {
            @Override
            public Publisher<DownloadEvent> apply(DownloaderResponse response) {
                // The written record keeps pending's path and names but takes its etag and length
                // from the response.
                return write(response, new FileRecord(url, pending.getFilePath(), pending.getFileName(), pending.getEncodedFileName(), extension, now, now, response.getEtag(), response.getLength()), file);
            }
        }).startWith(new DownloadEvent.Started(pending));
        // A failed lookup (no record for this url) counts as no record.
        return this.recorder.getByUrl(url).toMaybe().onErrorComplete().filter(new Predicate<FileRecord>() {
            @Override
            public boolean test(FileRecord record) {
                // A record the checker rejects is dropped, which leaves the Maybe empty and sends
                // control to the download.
                return expiryChecker.isReusable(record);
            }
        }).flatMapPublisher(new Function<FileRecord, Publisher<DownloadEvent>>() {
            @Override
            public Publisher<DownloadEvent> apply(FileRecord record) {
                // updateDate must complete before Completed is emitted. Completed carries the
                // record as it was read, so its lastReadAt is the old value, not now.
                return recorder.updateDate(url, now).andThen(Flowable.<DownloadEvent>just(new DownloadEvent.Completed(record)));
            }
        }).switchIfEmpty(download).onErrorReturn(new Function<Throwable, DownloadEvent>() {
            @Override
            public DownloadEvent apply(Throwable error) {
                // This covers failures in the lookup chain, updateDate, the download and write
                // alike. The error goes to the shared handler, and the stream ends with one Failed
                // that carries pending, not the record with the etag.
                FileBoxApi.errorHandler.handle(error);
                return new DownloadEvent.Failed(pending, error);
            }
        });
    }

    /**
     * Copies the response body into file with a Progress event per chunk, then inserts the record
     * and emits Completed. Cancelling stops the copy and nothing is recorded.
     */
    public final Flowable<DownloadEvent> write(final DownloaderResponse response, final FileRecord record, final File file) {
        // BUFFER keeps every Progress event when the subscriber is slower than the copy, so memory
        // grows with the number of unconsumed chunks.
        return Flowable.create(new FlowableOnSubscribe<DownloadEvent>() {
            @Override
            public void subscribe(FlowableEmitter<DownloadEvent> emitter) throws Exception {
                // try-with-resources closes both streams before the cancel check and the insert,
                // even when a read or write throws. Flowable.create then turns the thrown
                // exception into an error signal.
                try (InputStream input = response.getInputStream(); OutputStream output = new FileOutputStream(file)) {
                    // When every read fills the buffer, a 20000-byte body gives Progress at 8192,
                    // 16384 and 20000, then Completed.
                    byte[] buffer = new byte[8192];
                    long bytesRead = 0;
                    int count;
                    // Cancellation is checked before each read, so at most the chunk in flight is
                    // written after a cancel, and the partial file is left on disk.
                    while (!emitter.isCancelled() && (count = input.read(buffer)) != -1) {
                        output.write(buffer, 0, count);
                        bytesRead += count;
                        emitter.onNext(new DownloadEvent.Progress(record, bytesRead, response.getLength()));
                    }
                }
                // A cancelled copy returns without inserting a record for the partial file and
                // without completing the emitter.
                if (emitter.isCancelled()) {
                    return;
                }
                // blockingAwait waits on the emitter's thread for the insert to finish. If the
                // insert fails, the exception ends the stream, and events turns that into Failed.
                recorder.insert(record).blockingAwait();
                emitter.onNext(new DownloadEvent.Completed(record));
                emitter.onComplete();
            }
        }, BackpressureStrategy.BUFFER);
    }
}
