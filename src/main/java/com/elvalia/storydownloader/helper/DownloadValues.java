/*
 * Carries a downloaded file's path and whether it includes audio between Android components as a
 * Parcelable.
 */
package com.elvalia.storydownloader.helper;

import android.os.Parcel;
import android.os.Parcelable;

public final class DownloadValues implements Parcelable {

    public String filePath;
    public final boolean includesAudio;

    public final String getFilePath() {
        return this.filePath;
    }

    public final boolean getIncludesAudio() {
        return this.includesAudio;
    }

    public DownloadValues(String filepath, boolean includesAudio) {
        filePath = filepath;
        this.includesAudio = includesAudio;
    }

    @Override
    public int describeContents() {
        // Returns 0 because the contents hold no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.filePath);
        // The boolean is written as 1 or 0 after the path, so createFromParcel must read the
        // string first and then the int.
        int audioFlag = this.includesAudio ? 1 : 0;
        parcel.writeInt(audioFlag);
    }

    public static final Parcelable.Creator CREATOR = new DownloadValuesCreator();

    public static final class DownloadValuesCreator implements Parcelable.Creator {
        @Override
        public final DownloadValues createFromParcel(Parcel in) {
            // Any nonzero int reads back as true, so a written 1 becomes includesAudio true.
            return new DownloadValues(in.readString(), in.readInt() != 0);
        }

        @Override
        public final DownloadValues[] newArray(int size) {
            return new DownloadValues[size];
        }
    }

}
