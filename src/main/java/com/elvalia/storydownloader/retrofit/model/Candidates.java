/*
 * Wraps a list of MediaCandidate entries so it can be decoded and passed between Android
 * components as a Parcelable. The list is written as a typed list and rebuilt through
 * MediaCandidate.CREATOR, so every entry comes back as a plain MediaCandidate.
 */
package com.elvalia.storydownloader.retrofit.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Candidates implements Parcelable {
    public static final CREATOR CREATOR = new CREATOR();

    public List<? extends MediaCandidate> candidates;

    public Candidates() {}

    public final List<MediaCandidate> getCandidates() {
        // Returns the same list instance held in the field, so changes made through it affect this
        // object.
        return (List<MediaCandidate>)candidates;
    }

    public final void setCandidates(List<? extends MediaCandidate> list) {
        this.candidates = list;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeTypedList(this.candidates);
    }

    public Candidates(Parcel parcel) {
        // Mirrors writeToParcel: a null list written as a typed list is read back as null.
        this.candidates = parcel.createTypedArrayList(MediaCandidate.CREATOR);
    }

    public static final class CREATOR implements Parcelable.Creator<Candidates> {
        public CREATOR() {}

        @Override
        public Candidates createFromParcel(Parcel parcel) {
            return new Candidates(parcel);
        }

        @Override
        public Candidates[] newArray(int size) {
            return new Candidates[size];
        }
    }
}
