package app.lib.filebox.downloader.client;

import app.filesync.FileBoxRequest;
import java.io.InputStream;

import kotlin.jvm.internal.Intrinsics;

/**
 * A successful response: the body stream, still open for the caller to read and close, its
 * content length (-1 when unknown) and its ETag ("" when absent).
 */
public final class DownloaderResponse {
    /**
     * The request is kept so the response can be tied back to what asked for it.
     */
    public final FileBoxRequest request;
    public final InputStream inputStream;
    public final long length;
    public final String etag;

    /**
     * request, stream and etag must be non-null. An absent ETag is passed as "" and an unknown
     * length as -1.
     */
    public DownloaderResponse(FileBoxRequest request, InputStream inputStream, long length, String etag) {
        Intrinsics.checkParameterIsNotNull(request, "request");
        Intrinsics.checkParameterIsNotNull(inputStream, "inputStream");
        Intrinsics.checkParameterIsNotNull(etag, "etag");
        this.request = request;
        this.inputStream = inputStream;
        this.length = length;
        this.etag = etag;
    }

    public final FileBoxRequest getRequest() {
        return this.request;
    }

    public final InputStream getInputStream() {
        return this.inputStream;
    }

    public final long getLength() {
        return this.length;
    }

    public final String getEtag() {
        return this.etag;
    }
}
