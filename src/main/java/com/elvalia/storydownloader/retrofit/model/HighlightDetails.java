/*
 * Maps the JSON key reels_media to a list of Tray objects through Gson's SerializedName; the list
 * stays null if nothing is assigned.
 */
package com.elvalia.storydownloader.retrofit.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class HighlightDetails {
    @SerializedName(value="reels_media")
    public List<Tray> reelsMedia;

    public final List<Tray> getReelsMedia() {
        return this.reelsMedia;
    }

    public final void setReelsMedia(List<Tray> list) {
        this.reelsMedia = list;
    }
}
