/*
 * Value object naming the URL to fetch. Equality and hash depend only on the url, so two requests
 * for the same URL match as set members or map keys.
 */
package app.filesync;

import kotlin.jvm.internal.Intrinsics;

public final class FileBoxRequest {

    public final String url;

    public FileBoxRequest(String url) {
        Intrinsics.checkParameterIsNotNull(url, "url");
        this.url = url;
    }

    public final String getUrl() {
        return this.url;
    }

    @Override
    public boolean equals(Object obj) {
        // The same instance returns true at once; otherwise the other object must be a
        // FileBoxRequest with an equal url.
        if (this != obj) {
            return (obj instanceof FileBoxRequest) && Intrinsics.areEqual((Object) this.url, (Object) ((FileBoxRequest) obj).url);
        }
        return true;
    }

    @Override
    public int hashCode() {
        String str = this.url;
        if (str != null) {
            return str.hashCode();
        }
        return 0;
    }

    @Override
    public String toString() {
        return "FileBoxRequest(url=" + this.url + ")";
    }
}
