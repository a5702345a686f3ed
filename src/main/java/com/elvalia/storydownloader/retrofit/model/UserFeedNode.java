/*
 * Holds one feed media node parsed by Gson; typename decides whether it is an album or a
 * suggested-users unit, and isVideo decides which URL counts as the media. String fields start as
 * empty strings so callers can skip null checks, and the Parcel constructor keeps that by turning
 * null reads into empty strings. Only the string fields, the video flag and owner go through the
 * parcel; dimensions, caption edges and children are not written, so they are null after
 * unparcelling.
 */
package com.elvalia.storydownloader.retrofit.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class UserFeedNode implements Parcelable {
    /**
     * Compared with fixed type names in isAlbum and isGraphSuggestedUserFeedUnit; an empty value
     * matches neither.
     */
    @SerializedName("__typename")
    public String typename = "";

    @SerializedName("id")
    public String mediaId = "";

    @SerializedName("display_url")
    public String displayUrl = "";

    /**
     * Picks videoUrl over displayUrl in the edge's mediaUrl, and is parcelled as one byte.
     */
    @SerializedName("is_video")
    public boolean isVideo;

    @SerializedName("video_url")
    public String videoUrl = "";

    @SerializedName("thumbnail_src")
    public String thumbnailUrl = "";

    /**
     * Gson reads a JSON number into this String field as its text.
     */
    @SerializedName("taken_at_timestamp")
    public String timeStamp = "";

    @SerializedName("shortcode")
    public String shortCode = "";

    public Dimensions dimensions;

    @SerializedName("edge_media_to_caption")
    public MediaCaptionEdge mediaCaptionEdge;

    public UserInfo owner;

    /**
     * Child posts of an album; null when the JSON has no such key.
     */
    @SerializedName("edge_sidecar_to_children")
    public UserFeedMedia childrens;

    public static final CREATOR CREATOR = new CREATOR();

    public final UserFeedMedia getChildrens() {
        return this.childrens;
    }

    public final Dimensions getDimensions() {
        return this.dimensions;
    }

    public final String getDisplayUrl() {
        return this.displayUrl;
    }

    /**
     * Returns the text of the first caption edge, or an empty string when there are no captions or
     * any link in the chain of edge, node and text is null. The first check rules out a missing or
     * empty list, so get(0) never goes out of range.
     */
    public final String getFirstCaption() {
        MediaCaptionEdge captions = this.mediaCaptionEdge;
        List<CaptionEdge> captionEdges = captions == null ? null : captions.getEdges();
        if (captionEdges == null || captionEdges.isEmpty()) {
            return "";
        }
        MediaCaptionEdge currentCaptions = this.mediaCaptionEdge;
        if (currentCaptions != null) {
            List<CaptionEdge> edges = currentCaptions.getEdges();
            if (edges != null) {
                CaptionEdge captionEdge = edges.get(0);
                if (captionEdge != null) {
                    CaptionNode node = captionEdge.getNode();
                    if (node != null) {
                        String text = node.getText();
                        if (text != null) {
                            return text;
                        }
                    }
                }
            }
        }
        return "";
    }

    public final MediaCaptionEdge getMediaCaptionEdge() {
        return this.mediaCaptionEdge;
    }

    public final String getMediaId() {
        return this.mediaId;
    }

    public final UserInfo getOwner() {
        return this.owner;
    }

    public final String getShortCode() {
        return this.shortCode;
    }

    public final String getThumbnailUrl() {
        return this.thumbnailUrl;
    }

    public final String getTimeStamp() {
        return this.timeStamp;
    }

    public final String getTypename() {
        return this.typename;
    }

    public final String getVideoUrl() {
        return this.videoUrl;
    }

    public final boolean isAlbum() {
        // Intrinsics.areEqual is null-safe equality, so a null typename, as from an explicit JSON
        // null, gives false instead of throwing.
        return Intrinsics.areEqual(this.typename, "GraphSidecar");
    }

    public final boolean isGraphSuggestedUserFeedUnit() {
        return Intrinsics.areEqual(this.typename, "GraphSuggestedUserFeedUnit");
    }

    public final boolean isVideo() {
        return this.isVideo;
    }

    public final void setChildrens(UserFeedMedia userFeedMedia) {
        this.childrens = userFeedMedia;
    }

    public final void setDimensions(Dimensions dimensions) {
        this.dimensions = dimensions;
    }

    public final void setDisplayUrl(String displayUrl) {
        this.displayUrl = displayUrl;
    }

    public final void setMediaCaptionEdge(MediaCaptionEdge mediaCaptionEdge) {
        this.mediaCaptionEdge = mediaCaptionEdge;
    }

    public final void setMediaId(String mediaId) {
        this.mediaId = mediaId;
    }

    public final void setOwner(UserInfo userInfo) {
        this.owner = userInfo;
    }

    public final void setShortCode(String shortCode) {
        this.shortCode = shortCode;
    }

    public final void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public final void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public final void setTypename(String typename) {
        this.typename = typename;
    }

    public final void setVideo(boolean isVideo) {
        this.isVideo = isVideo;
    }

    public final void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Must mirror UserFeedNode(Parcel): seven strings, with the video flag as a byte after
        // displayUrl, then owner.
        parcel.writeString(this.typename);
        parcel.writeString(this.mediaId);
        parcel.writeString(this.displayUrl);
        parcel.writeByte(this.isVideo ? (byte) 1 : (byte) 0);
        parcel.writeString(this.videoUrl);
        parcel.writeString(this.thumbnailUrl);
        parcel.writeString(this.timeStamp);
        parcel.writeString(this.shortCode);
        parcel.writeParcelable(this.owner, flags);
    }

    public UserFeedNode() {
    }

    public UserFeedNode(Parcel parcel) {
        this();
        // Each string read turns a null back into the empty string, keeping the non-null default
        // that the field initialisers set up.
        String empty = "";
        this.typename = parcel.readString();
        if (this.typename == null) {
            this.typename = empty;
        }
        this.mediaId = parcel.readString();
        if (this.mediaId == null) {
            this.mediaId = empty;
        }
        this.displayUrl = parcel.readString();
        if (this.displayUrl == null) {
            this.displayUrl = empty;
        }
        this.isVideo = parcel.readByte() != ((byte) 0);
        this.videoUrl = parcel.readString();
        if (this.videoUrl == null) {
            this.videoUrl = empty;
        }
        this.thumbnailUrl = parcel.readString();
        if (this.thumbnailUrl == null) {
            this.thumbnailUrl = empty;
        }
        this.timeStamp = parcel.readString();
        if (this.timeStamp == null) {
            this.timeStamp = empty;
        }
        this.shortCode = parcel.readString();
        if (this.shortCode == null) {
            this.shortCode = empty;
        }
        // Owner may be null; readParcelable returns null for a null written by writeParcelable.
        this.owner = (UserInfo) parcel.readParcelable(UserInfo.class.getClassLoader());
    }

    /**
     * Factory Android uses to rebuild UserFeedNode objects and arrays from a parcel.
     */
    public static final class CREATOR implements Creator<UserFeedNode> {
        public CREATOR() {
        }

        @Override
        public UserFeedNode createFromParcel(Parcel parcel) {
            return new UserFeedNode(parcel);
        }

        @Override
        public UserFeedNode[] newArray(int size) {
            return new UserFeedNode[size];
        }
    }
}
