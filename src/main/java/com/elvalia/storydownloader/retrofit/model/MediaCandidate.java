/*
 * Describes one rendition of a media item: its type, pixel width and height, URL and id. As a
 * Parcelable it writes the three ints and then the two strings, and the Parcel constructor reads
 * them back in that same order. Unset values have defaults: type starts at -1 and id at an empty
 * string.
 */
package com.elvalia.storydownloader.retrofit.model;

import android.os.Parcel;
import android.os.Parcelable;

public class MediaCandidate implements Parcelable {
    public static final CREATOR CREATOR = new CREATOR();

    public int type = -1;

    public int width;

    public int height;

    public String url;

    public String id = "";

    public MediaCandidate() {
    }

    public final int getHeight() {
        return this.height;
    }

    public final String getId() {
        return this.id;
    }

    public final int getType() {
        return this.type;
    }

    public final String getUrl() {
        return this.url;
    }

    public final int getWidth() {
        return this.width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setType(int type) {
        this.type = type;
    }

    public final void setUrl(String url) {
        this.url = url;
    }

    public final void setWidth(int width) {
        this.width = width;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.type);
        parcel.writeInt(this.width);
        parcel.writeInt(this.height);
        // writeString accepts null, so a null url or id is written and read back without error.
        parcel.writeString(this.url);
        parcel.writeString(this.id);
    }

    public MediaCandidate(Parcel parcel) {
        this();
        String str;
        this.type = parcel.readInt();
        this.width = parcel.readInt();
        this.height = parcel.readInt();
        this.url = parcel.readString();
        // A null id from the parcel becomes an empty string, so getId does not return null after
        // unparceling. The url is not normalised and may still be null.
        String string = parcel.readString();
        if (string != null) {
            str = string;
        } else {
            str = "";
        }

        this.id = str;
    }

    /**
     * The Parcelable contract requires this; Candidates and MediaItem also use it to rebuild their
     * typed lists of candidates.
     */
    public static final class CREATOR implements Parcelable.Creator<MediaCandidate> {
        public CREATOR() {}

        @Override
        public MediaCandidate createFromParcel(Parcel parcel) {
            return new MediaCandidate(parcel);
        }

        @Override
        public MediaCandidate[] newArray(int size) {
            return new MediaCandidate[size];
        }
    }
}
