/*
 * Fetches a request's URL with OkHttp and wraps the result in a lazy RxJava Single. Nothing runs
 * until subscription. The call then blocks on the subscribing thread, and the body stream, content
 * length and ETag header are packed into a DownloaderResponse for success. A status outside
 * 200–299 closes the response and signals an IOException carrying the status message. Any
 * exception thrown along the way is routed to onError instead of escaping subscribe.
 */
package app.download.okhttp;

import app.lib.filebox.downloader.client.Downloader;
import app.filesync.FileBoxRequest;
import app.lib.filebox.downloader.client.DownloaderResponse;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import kotlin.jvm.internal.Intrinsics;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class OkHttpDownloader implements Downloader {

    /**
     * Shared client; each subscription creates a new Call from it.
     */
    public final OkHttpClient client;

    /**
     * Returns the raw ETag header value, or null when the header is absent; download turns that
     * null into an empty string.
     */
    public final String etagOf(Response response) {
        return response.headers().get("ETag");
    }

    @Override
    public Single<DownloaderResponse> download(final FileBoxRequest request) {

        Intrinsics.checkParameterIsNotNull(request, "downloaderClientRequest");

        // Single.create defers the work, so each subscribe issues a fresh HTTP request rather than
        // replaying an earlier result.
        final Single<DownloaderResponse> single = Single.create(
                new SingleOnSubscribe<DownloaderResponse>() {
                    public final void subscribe(SingleEmitter<DownloaderResponse> it) {
                        Intrinsics.checkParameterIsNotNull(it, "it");

                        try {

                            Request.Builder builder = new Request.Builder();
                            builder.url(request.getUrl());

                            Request okRequest = builder.build();

                            Call okCall = client.newCall(okRequest);
                            // Blocks the current thread; no scheduler is applied here, so the
                            // thread is whatever the subscriber chooses.
                            Response okResponse = okCall.execute();

                            ResponseBody body = okResponse.body();
                            // The stream is handed to the DownloaderResponse unread, so the
                            // consumer owns it and the open response behind it.
                            InputStream inputStream = body != null ? body.byteStream() : null;

                            ResponseBody lengthBody = okResponse.body();
                            // OkHttp reports -1 when the server gives no length; 0 is used only
                            // when there is no body object at all.
                            long length = lengthBody != null ? lengthBody.contentLength() : 0L;
                            Response response = okResponse;
                            Intrinsics.checkExpressionValueIsNotNull(response, "response");
                            String etag = OkHttpDownloader.this.etagOf(response);
                            // Example: a response with no ETag header yields eTag "".
                            String eTag = etag != null ? etag : "";

                            // Example: a 404 reply closes the response and fails with an
                            // IOException whose message is the reason phrase, such as "Not Found".
                            if (!okResponse.isSuccessful()) {

                                String errorMessage = okResponse.message();
                                okResponse.close();

                                IOException exception = new IOException(errorMessage);
                                it.onError(exception);

                            } else {

                                if (inputStream != null) {
                                    DownloaderResponse downloaderResponse = new DownloaderResponse(request, inputStream, length, eTag);
                                    it.onSuccess(downloaderResponse);
                                } else {
                                    Intrinsics.throwNpe();
                                }
                            }

                        } catch (Exception e) {
                            // Catches I/O failures from execute as well as builder errors, such as
                            // the IllegalArgumentException OkHttp raises for a malformed URL.
                            it.onError((Throwable) e);
                        }
                    }
                }
        );

        Intrinsics.checkExpressionValueIsNotNull(single, "Single.create {\n        \u2026)\n            }\n        }");

        return single;
    }

    public OkHttpDownloader(OkHttpClient okhttpClient) {
        super();
        Intrinsics.checkParameterIsNotNull(okhttpClient, "okhttpClient");
        this.client = okhttpClient;
    }
}
