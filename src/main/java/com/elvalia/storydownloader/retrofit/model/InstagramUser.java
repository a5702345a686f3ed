/*
 * Holds one user record whose snake_case JSON keys map to fields through SerializedName, and makes
 * it Parcelable so it can travel in Intents or Bundles. The pk field serves as the user id, and
 * getUserId and getPk return the same value. writeToParcel writes pk first and then the four
 * strings in a fixed order that the Parcel constructor reads back identically. If one side changes
 * without the other, every later field shifts.
 */
package com.elvalia.storydownloader.retrofit.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public final class InstagramUser implements Parcelable {
    public static final CREATOR CREATOR = new CREATOR();

    @SerializedName(value="full_name")
    public String fullName;

    public Long pk;

    @SerializedName(value="profile_pic_id")
    public String profilePicId;

    @SerializedName(value="profile_pic_url")
    public String profilePicUrl;

    public String username;

    public InstagramUser() {
    }

    public final String getFullName() {
        return this.fullName;
    }

    public final Long getPk() {
        return this.pk;
    }

    public final String getProfilePicId() {
        return this.profilePicId;
    }

    public final String getProfilePicUrl() {
        return this.profilePicUrl;
    }

    public final Long getUserId() {
        return this.pk;
    }

    public final String getUsername() {
        return this.username;
    }

    public final void setFullName(String str) {
        this.fullName = str;
    }

    public final void setPk(Long pk) {
        this.pk = pk;
    }

    public final void setProfilePicId(String str) {
        this.profilePicId = str;
    }

    public final void setProfilePicUrl(String str) {
        this.profilePicUrl = str;
    }

    public final void setUsername(String str) {
        this.username = str;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // writeValue tags the value with its type, so a null pk survives the round trip, which
        // writeLong could not do.
        parcel.writeValue(this.pk);
        parcel.writeString(this.username);
        parcel.writeString(this.profilePicUrl);
        parcel.writeString(this.profilePicId);
        parcel.writeString(this.fullName);
    }

    public InstagramUser(Parcel parcel) {
        this();
        Long pk = null;
        // Long.TYPE is the primitive long class, whose class loader is null. A boxed Long needs no
        // custom loader, so readValue still decodes it.
        Object object = parcel.readValue(Long.TYPE.getClassLoader());
        // Any value that is not a Long, including null, leaves pk null instead of causing a
        // ClassCastException.
        if (!(object instanceof Long)) {
            object = null;
        }
        if (object != null) {
            pk = (Long)object;
        }
        this.pk = pk;
        this.username = parcel.readString();
        this.profilePicUrl = parcel.readString();
        this.profilePicId = parcel.readString();
        this.fullName = parcel.readString();
    }

    public static final class CREATOR implements Parcelable.Creator<InstagramUser> {
        public CREATOR() {}

        @Override
        public InstagramUser createFromParcel(Parcel parcel) {
            return new InstagramUser(parcel);
        }

        @Override
        public InstagramUser[] newArray(int size) {
            return new InstagramUser[size];
        }
    }
}
