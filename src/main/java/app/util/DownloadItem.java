package app.util;

public final class DownloadItem {

    public String url;
    public boolean video;
    public String candidateUrl;
    public DownloadItem(String url, boolean video, String candidateUrl) {
        this.url = url;
        this.video = video;
        this.candidateUrl = candidateUrl;
    }

    /**
     * Defaults to empty strings and video = true, so a blank item counts as a video until setVideo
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

    public final boolean isVideo() {
        return video;
    }

    public final void setCandidateUrl(String candidateUrl) {
        this.candidateUrl = candidateUrl;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setVideo(boolean video) {
        this.video = video;
    }
}
