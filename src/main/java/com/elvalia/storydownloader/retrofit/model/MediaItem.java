/*
 * Models one media item decoded by Gson, with image renditions in a Candidates wrapper and video
 * renditions in a plain list. mediaType selects between them: 1 means image and 2 means video.
 * getMediaVersions returns the image list for type 1 and the video list for any other value. As a
 * Parcelable, writeToParcel and the Parcel constructor must keep the same field order, and the
 * nested Candidates and MediaCandidate objects are parceled through their own Parcelable code.
 */
package com.elvalia.storydownloader.retrofit.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class MediaItem implements Parcelable {
    public static final CREATOR CREATOR = new CREATOR();

    @SerializedName(value="taken_at")
    public String takenAt;

    public String id;

    @SerializedName(value="media_type")
    public int mediaType;

    @SerializedName(value="device_timestamp")
    public String deviceTimestamp;

    @SerializedName(value="image_versions2")
    public Candidates imageVersions2;

    @SerializedName(value="original_height")
    public int originalHeight;

    @SerializedName(value="original_width")
    public int originalWidth;

    @SerializedName(value="video_versions")
    public List<? extends MediaCandidate> videoVersions;

    @SerializedName(value="video_duration")
    public double videoDuration;

    public MediaItem() {
    }

    public final String getDeviceTimestamp() {
        return this.deviceTimestamp;
    }

    public final String getId() {
        return this.id;
    }

    public final String getImageUrl() {
        // Returns the first image candidate's URL. It requires imageVersions2 and its list to be
        // non-null and non-empty, otherwise a NullPointerException or IndexOutOfBoundsException is
        // thrown.
        Candidates imageVersions = imageVersions2;
        List<MediaCandidate> list = imageVersions.getCandidates();
        return list.get(0).getUrl();
    }

    public final Candidates getImageVersions2() {
        return this.imageVersions2;
    }

    public final int getMediaType() {
        return this.mediaType;
    }

    // Images carry their versions in the candidates wrapper, videos in a plain list
    public final List<MediaCandidate> getMediaVersions() {
        List<MediaCandidate> list;
        if (isImage()) {
            Candidates imageVersions = this.imageVersions2;
            list = imageVersions.getCandidates();
        } else {
            list = (List<MediaCandidate>) videoVersions;
        }
        return list;
    }

    public final int getOriginalHeight() {
        return this.originalHeight;
    }

    public final int getOriginalWidth() {
        return this.originalWidth;
    }

    public final float getRatio() {
        // A zero width would divide to infinity or NaN, so 0 is returned instead. For example, a
        // height of 1920 and a width of 1080 give about 1.78.
        if (this.originalWidth == 0) {
            return 0.0f;
        }
        return ((float) this.originalHeight) / ((float) this.originalWidth);
    }

    public final String getTakenAt() {
        return this.takenAt;
    }

    public final double getVideoDuration() {
        return this.videoDuration;
    }

    public final String getVideoUrl() {
        // Has the same precondition as getImageUrl, applied to videoVersions: the list must be
        // non-null and non-empty.
        List<? extends MediaCandidate> versions = this.videoVersions;
        return versions.get(0).getUrl();
    }

    public final List<MediaCandidate> getVideoVersions() {
        return (List<MediaCandidate>) this.videoVersions;
    }

    public final boolean isImage() {
        return this.mediaType == 1;
    }

    public final boolean isVideo() {
        return this.mediaType == 2;
    }

    public final void setDeviceTimestamp(String deviceTimestamp) {
        this.deviceTimestamp = deviceTimestamp;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setImageVersions2(Candidates imageVersions2) {
        this.imageVersions2 = imageVersions2;
    }

    public final void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }

    public final void setOriginalHeight(int originalHeight) {
        this.originalHeight = originalHeight;
    }

    public final void setOriginalWidth(int originalWidth) {
        this.originalWidth = originalWidth;
    }

    public final void setTakenAt(String takenAt) {
        this.takenAt = takenAt;
    }

    public final void setVideoDuration(double videoDuration) {
        this.videoDuration = videoDuration;
    }

    public final void setVideoVersions(List<? extends MediaCandidate> videoVersions) {
        this.videoVersions = videoVersions;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This order must match the Parcel constructor exactly: width is written before height,
        // although the fields are declared the other way round.
        parcel.writeString(this.takenAt);
        parcel.writeString(this.id);
        parcel.writeInt(this.mediaType);
        parcel.writeString(this.deviceTimestamp);
        // writeParcelable stores the class name before the content, so a null imageVersions2 is
        // written as null and read back as null.
        parcel.writeParcelable(this.imageVersions2, flags);
        parcel.writeInt(this.originalWidth);
        parcel.writeInt(this.originalHeight);
        parcel.writeTypedList(this.videoVersions);
        parcel.writeDouble(this.videoDuration);
    }

    public MediaItem(Parcel parcel) {
        this();
        this.takenAt = parcel.readString();
        this.id = parcel.readString();
        this.mediaType = parcel.readInt();
        this.deviceTimestamp = parcel.readString();
        // The loader from Candidates lets readParcelable find its CREATOR by the class name
        // written earlier.
        this.imageVersions2 = (Candidates) parcel.readParcelable(Candidates.class.getClassLoader());
        this.originalWidth = parcel.readInt();
        this.originalHeight = parcel.readInt();
        // The list is rebuilt with MediaCandidate.CREATOR, so any subclass instances come back as
        // the base type.
        this.videoVersions = parcel.createTypedArrayList(MediaCandidate.CREATOR);
        this.videoDuration = parcel.readDouble();
    }

    public static final class CREATOR implements Parcelable.Creator<MediaItem> {
        public CREATOR() {}

        @Override
        public MediaItem createFromParcel(Parcel parcel) {
            return new MediaItem(parcel);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    }
}
