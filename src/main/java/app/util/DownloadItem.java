/*
 * Mutable holder for one download: a media url, an image-or-video flag and a second candidate url.
 * Some accessors are aliases: getMediaUrl and setMediaUrl use url, and setSourceUrl writes
 * candidateUrl.
 */
package app.util;

public final class DownloadItem {

    public String url;
    public boolean image;
    public String candidateUrl;
    public DownloadItem(String url, boolean image, String candidateUrl) {
        this.url = url;
        this.image = image;
        this.candidateUrl = candidateUrl;
    }

    /**
     * This constructor leaves candidateUrl as an empty string rather than null.
     */
    public DownloadItem(String url, boolean image) {
        this(url, image, "");
    }

    /**
     * Defaults to empty strings and image = true, so a blank item counts as an image until setImage
     * changes it.
     */
    public DownloadItem() {
        this("", true, "");
    }

    public final String getCandidateUrl() {
        return candidateUrl;
    }

    public final String getUrl() {
        return url;
    }

    public final String getMediaUrl() {
        return url;
    }

    public final boolean isImage() {
        return image;
    }

    public final void setCandidateUrl(String candidateUrl) {
        this.candidateUrl = candidateUrl;
    }

    /**
     * This writes the same field as setCandidateUrl, so the two setters overwrite each other.
     */
    public final void setSourceUrl(String sourceUrl) {
        this.candidateUrl = sourceUrl;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setMediaUrl(String mediaUrl) {
        this.url = mediaUrl;
    }

    public final void setImage(boolean image) {
        this.image = image;
    }
}
