/*
 * Holds one story tray as parsed from JSON by Gson and passes it between Android components as a
 * Parcelable. The SerializedName annotations map snake_case keys onto fields; isSelected, seen and
 * title have none, so Gson matches them by their Java names. writeToParcel and Tray(Parcel) must
 * handle the same fields in the same order with the same types, because a Parcel is read back by
 * position with no field names. The nested CoverMedia follows the same pattern for the tray's
 * cover image.
 */
package com.elvalia.storydownloader.retrofit.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class Tray implements Parcelable {
    /**
     * Kept with the parsed fields and carried through the parcel as one byte, 1 for true and 0 for
     * false.
     */
    public boolean isSelected;

    public String id;

    public long seen;

    public String title;

    public InstagramUser user;

    /**
     * Declared with a wildcard so a list of any MediaItem subtype can be set; after unparcelling
     * it holds whatever MediaItem.CREATOR builds for each entry.
     */
    public List<? extends MediaItem> items;

    @SerializedName("reel_type")
    public String reelType;

    @SerializedName("media_count")
    public int mediaCount;

    @SerializedName("created_at")
    public String createdAt;

    @SerializedName("cover_media")
    public CoverMedia coverMedia;

    @SerializedName("ranked_position")
    public int rankedPosition;

    @SerializedName("latest_reel_media")
    public long latestReelMedia;

    @SerializedName("has_besties_media")
    public boolean hasBestiesMedia;

    @SerializedName("seen_ranked_position")
    public int seenRankedPosition;

    /**
     * Stored as a double, unlike the long latestReelMedia, and parcelled with writeDouble and
     * readDouble so both sides agree.
     */
    @SerializedName("latest_besties_reel_media")
    public double latestBestiesReelMedia;

    /**
     * Android looks this field up by the name CREATOR when rebuilding a Tray; its type is the
     * nested class of the same name.
     */
    public static final CREATOR CREATOR = new CREATOR();

    public final CoverMedia getCoverMedia() {
        return coverMedia;
    }

    public final String getCreatedAt() {
        return createdAt;
    }

    public final boolean getHasBestiesMedia() {
        return hasBestiesMedia;
    }

    public final String getId() {
        return id;
    }

    /**
     * Returns the same list object through an unchecked cast from the wildcard type; no copy is
     * made.
     */
    public final List<MediaItem> getItems() {
        return (List<MediaItem>) items;
    }

    public final double getLatestBestiesReelMedia() {
        return latestBestiesReelMedia;
    }

    public final long getLatestReelMedia() {
        return latestReelMedia;
    }

    public final int getMediaCount() {
        return mediaCount;
    }

    public final int getRankedPosition() {
        return rankedPosition;
    }

    public final String getReelType() {
        return reelType;
    }

    public final long getSeen() {
        return seen;
    }

    public final int getSeenRankedPosition() {
        return seenRankedPosition;
    }

    public final String getTitle() {
        return title;
    }

    public final InstagramUser getUser() {
        return user;
    }

    public final boolean isSelected() {
        return isSelected;
    }

    public final void setCoverMedia(CoverMedia coverMedia) {
        this.coverMedia = coverMedia;
    }

    public final void setCreatedAt(String createdAt) {
        this.createdAt = createdAt;
    }

    public final void setHasBestiesMedia(boolean hasBestiesMedia) {
        this.hasBestiesMedia = hasBestiesMedia;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setItems(List<? extends MediaItem> items) {
        this.items = items;
    }

    public final void setLatestBestiesReelMedia(double latestBestiesReelMedia) {
        this.latestBestiesReelMedia = latestBestiesReelMedia;
    }

    public final void setLatestReelMedia(long latestReelMedia) {
        this.latestReelMedia = latestReelMedia;
    }

    public final void setMediaCount(int mediaCount) {
        this.mediaCount = mediaCount;
    }

    public final void setRankedPosition(int rankedPosition) {
        this.rankedPosition = rankedPosition;
    }

    public final void setReelType(String reelType) {
        this.reelType = reelType;
    }

    public final void setSeen(long seen) {
        this.seen = seen;
    }

    public final void setSeenRankedPosition(int seenRankedPosition) {
        this.seenRankedPosition = seenRankedPosition;
    }

    public final void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

    public final void setTitle(String title) {
        this.title = title;
    }

    public final void setUser(InstagramUser instagramUser) {
        this.user = instagramUser;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This write order is the read order in Tray(Parcel); adding, removing or reordering a
        // field must change both, or every later field is read from the wrong offset.
        parcel.writeByte(this.isSelected ? (byte) 1 : (byte) 0);
        parcel.writeString(this.id);
        parcel.writeLong(this.seen);
        parcel.writeString(this.title);
        // A null user is allowed: writeParcelable records a null marker and readParcelable returns
        // null for it.
        parcel.writeParcelable(this.user, flags);
        // writeTypedList writes the size and then each item; a null list is written as -1 and
        // comes back from createTypedArrayList as null.
        parcel.writeTypedList(this.items);
        parcel.writeString(this.reelType);
        parcel.writeInt(this.mediaCount);
        parcel.writeString(this.createdAt);
        parcel.writeParcelable(this.coverMedia, flags);
        parcel.writeInt(this.rankedPosition);
        parcel.writeLong(this.latestReelMedia);
        parcel.writeByte(this.hasBestiesMedia ? (byte) 1 : (byte) 0);
        parcel.writeInt(this.seenRankedPosition);
        parcel.writeDouble(this.latestBestiesReelMedia);
    }

    /**
     * Cover image of the tray: a media id plus cropped and full-size image candidates, parcelled
     * in the order cropped, id, full.
     */
    public static class CoverMedia implements Parcelable {
        @SerializedName("cropped_image_version")
        public MediaCandidate croppedImageVersion;

        @SerializedName("media_id")
        public String mediaId;

        @SerializedName("full_image_version")
        public MediaCandidate fullImageVersion;

        public static final CREATOR CREATOR = new CREATOR();

        /**
         * Gives the cropped candidate's URL, or null when no cropped version was parsed; the
         * full-size version is not used as a fallback.
         */
        public final String getCroppedImage() {
            MediaCandidate mediaCandidate = this.croppedImageVersion;
            if (mediaCandidate != null) {
                return mediaCandidate.getUrl();
            }
            return null;
        }

        public final MediaCandidate getCroppedImageVersion() {
            return this.croppedImageVersion;
        }

        public final MediaCandidate getFullImageVersion() {
            return this.fullImageVersion;
        }

        public final String getMediaId() {
            return this.mediaId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public final void setCroppedImageVersion(MediaCandidate mediaCandidate) {
            this.croppedImageVersion = mediaCandidate;
        }

        public final void setFullImageVersion(MediaCandidate mediaCandidate) {
            this.fullImageVersion = mediaCandidate;
        }

        public final void setMediaId(String mediaId) {
            this.mediaId = mediaId;
        }

        @Override
        public void writeToParcel(Parcel parcel, int flags) {
            // Must mirror CoverMedia(Parcel): cropped candidate, media id, full candidate.
            parcel.writeParcelable(this.croppedImageVersion, flags);
            parcel.writeString(this.mediaId);
            parcel.writeParcelable(this.fullImageVersion, flags);
        }

        public CoverMedia() {
        }

        public CoverMedia(Parcel parcel) {
            this();
            // MediaCandidate's class loader lets readParcelable find the concrete class when the
            // parcel is read in another component.
            this.croppedImageVersion = (MediaCandidate) parcel.readParcelable(MediaCandidate.class.getClassLoader());
            this.mediaId = parcel.readString();
            this.fullImageVersion = (MediaCandidate) parcel.readParcelable(MediaCandidate.class.getClassLoader());
        }

        /**
         * Factory Android uses to rebuild CoverMedia objects and arrays from a parcel.
         */
        public static final class CREATOR implements Creator<CoverMedia> {
            public CREATOR() {
            }

            @Override
            public CoverMedia createFromParcel(Parcel parcel) {
                return new CoverMedia(parcel);
            }

            @Override
            public CoverMedia[] newArray(int size) {
                return new CoverMedia[size];
            }
        }
    }

    public Tray() {
    }

    /**
     * Rebuilds a tray from a parcel; each boolean comes back from a single byte where any non-zero
     * value means true.
     */
    public Tray(Parcel parcel) {
        this();
        boolean hasBesties = false;
        this.isSelected = parcel.readByte() != ((byte) 0);
        this.id = parcel.readString();
        this.seen = parcel.readLong();
        this.title = parcel.readString();
        this.user = (InstagramUser) parcel.readParcelable(InstagramUser.class.getClassLoader());
        // Items are rebuilt with MediaItem.CREATOR into a new ArrayList, or null if a null list
        // was written.
        this.items = parcel.createTypedArrayList(MediaItem.CREATOR);
        this.reelType = parcel.readString();
        this.mediaCount = parcel.readInt();
        this.createdAt = parcel.readString();
        this.coverMedia = (CoverMedia) parcel.readParcelable(CoverMedia.class.getClassLoader());
        this.rankedPosition = parcel.readInt();
        this.latestReelMedia = parcel.readLong();
        // The hasBestiesMedia byte: 0 gives false and any other value true, matching the 1 or 0
        // written.
        if (parcel.readByte() != ((byte) 0)) {
            hasBesties = true;
        }
        this.hasBestiesMedia = hasBesties;
        this.seenRankedPosition = parcel.readInt();
        this.latestBestiesReelMedia = parcel.readDouble();
    }

    /**
     * Factory Android reaches through the CREATOR field to rebuild Tray objects; newArray only
     * allocates an array of nulls of the given size.
     */
    public static final class CREATOR implements Creator<Tray> {
        public CREATOR() {
        }

        @Override
        public Tray createFromParcel(Parcel parcel) {
            return new Tray(parcel);
        }

        @Override
        public Tray[] newArray(int size) {
            return new Tray[size];
        }
    }
}
