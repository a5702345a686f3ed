package app.lib.filebox.downloader.client;

import app.filesync.FileBoxRequest;
import io.reactivex.Single;

/**
 * Fetches the resource a request names and hands back its open stream.
 */
public interface Downloader {

    /**
     * The Single emits one response, whose open stream the caller must read and close.
     */
    Single<DownloaderResponse> download(FileBoxRequest request);
}
