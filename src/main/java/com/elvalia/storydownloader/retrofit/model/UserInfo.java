/*
 * Holds a user's id, username and profile picture URL as parsed by Gson, and passes them through a
 * Parcel in the order id, username, picture URL.
 */
package com.elvalia.storydownloader.retrofit.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public final class UserInfo implements Parcelable {
    public String id;

    public String username;

    @SerializedName("profile_pic_url")
    public String profilePicUrl;

    public static final CREATOR CREATOR = new CREATOR();

    /**
     * Sets the picture URL to empty so it is non-null unless Gson reads an explicit null or a
     * setter passes one; id and username stay null until set.
     */
    public UserInfo() {
        this.profilePicUrl = "";
    }

    public final String getId() {
        return this.id;
    }

    public final String getProfilePicUrl() {
        return this.profilePicUrl;
    }

    public final String getUsername() {
        return this.username;
    }

    public final void setId(String id) {
        this.id = id;
    }

    public final void setProfilePicUrl(String profilePicUrl) {
        this.profilePicUrl = profilePicUrl;
    }

    public final void setUsername(String username) {
        this.username = username;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.id);
        parcel.writeString(this.username);
        parcel.writeString(this.profilePicUrl);
    }

    public UserInfo(Parcel parcel) {
        // The no-arg constructor runs first, then each field is overwritten; a null picture URL
        // read from the parcel is turned back into the empty default, while a null id or username
        // is kept.
        this();
        this.id = parcel.readString();
        this.username = parcel.readString();
        this.profilePicUrl = parcel.readString();
        if (this.profilePicUrl == null) {
            this.profilePicUrl = "";
        }
    }

    public static final class CREATOR implements Creator<UserInfo> {
        public CREATOR() {
        }

        @Override
        public UserInfo createFromParcel(Parcel parcel) {
            return new UserInfo(parcel);
        }

        @Override
        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    }
}
