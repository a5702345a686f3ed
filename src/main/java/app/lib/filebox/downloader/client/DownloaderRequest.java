package app.lib.filebox.downloader.client;

import kotlin.jvm.internal.Intrinsics;

public final class DownloaderRequest {

    public final String url;

    public DownloaderRequest(String str) {
        Intrinsics.checkParameterIsNotNull(str, "url");
        this.url = str;
    }

    public final String getUrl() {
        return this.url;
    }

    @Override
    public boolean equals(Object obj) {
        if (this != obj) {
            return (obj instanceof DownloaderRequest) && Intrinsics.areEqual((Object) this.url, (Object) ((DownloaderRequest) obj).url);
        }
        return true;
    }

    @Override
    public int hashCode() {
        return this.url.hashCode();
    }

    @Override
    public String toString() {
        return "DownloaderRequest(url=" + this.url + ")";
    }
}
