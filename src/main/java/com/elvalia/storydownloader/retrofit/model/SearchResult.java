/*
 * Holds a user search response: an optional result count and a list of InstagramUser entries. As a
 * Parcelable it writes the count with writeValue, so a null count survives. The users follow as a
 * typed list, read back through InstagramUser.CREATOR.
 */
package com.elvalia.storydownloader.retrofit.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class SearchResult implements Parcelable {
    public static final CREATOR CREATOR = new CREATOR();

    @SerializedName(value="num_results")
    public Integer numResults;

    public List<InstagramUser> users;

    public SearchResult() {
    }

    public final Integer getNumResults() {
        return this.numResults;
    }

    public final List<InstagramUser> getUsers() {
        return this.users;
    }

    public final void setNumResults(Integer num) {
        this.numResults = num;
    }

    public final void setUsers(List<InstagramUser> list) {
        this.users = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeValue(this.numResults);
        parcel.writeTypedList(this.users);
    }

    public SearchResult(Parcel parcel) {
        this();
        Integer num = null;
        // Integer.TYPE is the primitive int class, whose class loader is null. A boxed Integer
        // needs no custom loader, so readValue still decodes it.
        ClassLoader classLoader = Integer.TYPE.getClassLoader();
        Object value = parcel.readValue(classLoader);

        // Anything other than an Integer, including null, leaves numResults null.
        if (!(value instanceof Integer)) {
            value = null;
        }

        if (value != null) {
            num = (Integer)value;
        }

        this.numResults = num;

        this.users = parcel.createTypedArrayList(InstagramUser.CREATOR);
    }

    public static final class CREATOR implements Parcelable.Creator<SearchResult> {
        public CREATOR() {}

        @Override
        public SearchResult createFromParcel(Parcel parcel) {
            return new SearchResult(parcel);
        }

        @Override
        public SearchResult[] newArray(int size) {
            return new SearchResult[size];
        }
    }
}
