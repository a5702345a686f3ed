/*
 * Defines one stored user account: a row of user_table that can also be passed between Android
 * components as a Parcelable. Every column is a non-null String except selected, and every
 * constructor funnels into the main one, which rejects nulls. The constructors that take UserInfo,
 * FavUser and InstagramUser fill the fields those models lack with empty strings and
 * selected=false. Writing and reading a Parcel must use the same order: eight strings in field
 * order, then one byte. equals and hashCode both cover all nine fields, so they stay consistent.
 */
package com.elvalia.storydownloader.db;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.elvalia.storydownloader.retrofit.model.InstagramUser;
import com.elvalia.storydownloader.retrofit.model.UserInfo;

import app.favorites.data.FavUser;
import kotlin.jvm.internal.Intrinsics;

@Entity(tableName = "user_table")
public final class User implements Parcelable {

    /**
     * Android finds this static field by reflection to rebuild a User from a Parcel; the Creator
     * hands the Parcel to User(Parcel).
     */
    public static final Creator CREATOR = new Creator();

    public boolean selected;
    /**
     * The primary key, so user_table holds at most one row per userId.
     */
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "user_id")
    public String userId;
    @NonNull
    @ColumnInfo(name = "user_name")
    public String userName;
    @NonNull
    @ColumnInfo(name = "access_token")
    public String userToken;
    @NonNull
    @ColumnInfo(name = "profile_pic_url")
    public String profilePicUrl;
    @NonNull
    @ColumnInfo(name = "loginDate")
    public String loginDate;
    @NonNull
    @ColumnInfo(name = "cookies")
    public String cookies;
    @NonNull
    @ColumnInfo(name = "fullName")
    public String fullName;
    @NonNull
    @ColumnInfo(name = "biography")
    public String biography;

    public User(@NonNull String userId, @NonNull String userName, @NonNull String userToken, @NonNull String profilePicUrl, @NonNull String loginDate, @NonNull String cookies, @NonNull String fullName, @NonNull String biography, boolean selected) {
        super();

        // Each check throws an exception naming the argument if it is null, so no null reaches the
        // NOT NULL columns.
        Intrinsics.checkParameterIsNotNull(userId, "userId");
        Intrinsics.checkParameterIsNotNull(userName, "userName");
        Intrinsics.checkParameterIsNotNull(userToken, "userToken");
        Intrinsics.checkParameterIsNotNull(profilePicUrl, "profilePicUrl");
        Intrinsics.checkParameterIsNotNull(loginDate, "loginDate");
        Intrinsics.checkParameterIsNotNull(cookies, "cookies");
        Intrinsics.checkParameterIsNotNull(fullName, "fullName");
        Intrinsics.checkParameterIsNotNull(biography, "biography");

        this.userId = userId;
        this.userName = userName;
        this.userToken = userToken;
        this.profilePicUrl = profilePicUrl;
        this.loginDate = loginDate;
        this.cookies = cookies;
        this.fullName = fullName;
        this.biography = biography;
        this.selected = selected;
    }

    @NonNull
    public final String getBiography() {
        return biography;
    }

    public final void setBiography(@NonNull String value) {
        // The setters apply the same null check; "<set-?>" is only the name reported in the
        // exception.
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        biography = value;
    }

    @NonNull
    public final String getCookies() {
        return cookies;
    }

    @NonNull
    public final String getProfilePicUrl() {
        return profilePicUrl;
    }

    public final void setProfilePicUrl(@NonNull String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        profilePicUrl = value;
    }

    public final boolean isSelected() {
        return selected;
    }

    @NonNull
    public final String getUserId() {
        return userId;
    }

    public final void setUserId(@NonNull String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");
        userId = value;
    }

    @NonNull
    public final String getUserName() {
        return userName;
    }

    @NonNull
    public final String getUserToken() {
        return userToken;
    }

    @NonNull
    @Override
    public String toString() {
        return "User(userId='" + this.userId + "', userName='" + this.userName + "', userToken='" + this.userToken + "', profilePicUrl='" + this.profilePicUrl + "', loginDate='" + this.loginDate + "', fullName='" + this.fullName + "',  biography='" + this.biography + "'cookies='" + this.cookies + "', selected=" + this.selected + ")";
    }

    /**
     * The write order must match the read order in User(Parcel), since Parcel values carry no
     * names; selected goes last as byte 1 or 0.
     */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        Intrinsics.checkParameterIsNotNull(parcel, "parcel");
        parcel.writeString(userId);
        parcel.writeString(userName);
        parcel.writeString(userToken);
        parcel.writeString(profilePicUrl);
        parcel.writeString(this.loginDate);
        parcel.writeString(cookies);
        parcel.writeString(fullName);
        parcel.writeString(biography);
        parcel.writeByte((byte) (selected ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public final void setFullName(@NonNull String value) {
        Intrinsics.checkParameterIsNotNull(value, "<set-?>");

        fullName = value;
    }

    @NonNull
    public final String getFullName() {
        return fullName;
    }

    @NonNull
    public final String getLoginDate() {
        return loginDate;
    }

    /**
     * Reads the eight strings in the order writeToParcel wrote them, and then the flag, where any
     * nonzero byte means true.
     */
    public User(Parcel parcel) {
        this(
                orEmpty(parcel.readString()),
                orEmpty(parcel.readString()),
                orEmpty(parcel.readString()),
                orEmpty(parcel.readString()),
                orEmpty(parcel.readString()),
                orEmpty(parcel.readString()),
                orEmpty(parcel.readString()),
                orEmpty(parcel.readString()),
                parcel.readByte() != 0);
    }

    // Strings missing from the parcel are restored as empty strings.
    private static String orEmpty(String value) {
        return value != null ? value : "";
    }

    /**
     * Only id and username get a fallback; getProfilePicUrl is passed through unchecked, so it
     * must not be null, or the main constructor throws.
     */
    public User(UserInfo userInfo) {
        this(userInfo.getId() != null ? userInfo.getId() : "",
                userInfo.getUsername() != null ? userInfo.getUsername() : "",
                "",
                userInfo.getProfilePicUrl(),
                "",
                "",
                "",
                "",
                false);
    }

    /**
     * All three FavUser values are passed through unchecked and must be non-null; token, login
     * data, full name and biography start empty.
     */
    public User(FavUser favUser) {
        this(
                favUser.getFavUserId(),
                favUser.getFavUserName(),
                "",
                favUser.getFavProfilePicUrl(),
                "",
                "",
                "",
                "",
                false);

    }

    /**
     * A null user is accepted and gives an all-empty User; userId is always the empty string here,
     * whatever the input.
     */
    public User(InstagramUser user) {
        this(
                "",
                user == null || user.getUsername() == null ? "" : user.getUsername(),
                "",
                user == null || user.getProfilePicUrl() == null ? "" : user.getProfilePicUrl(),
                "",
                "",
                user == null || user.getFullName() == null ? "" : user.getFullName(),
                "",
                false
        );
    }

    @Override
    public boolean equals(Object other) {
        // The identity check returns true at once; instanceof is false for null and for other
        // types, so both give false.
        if (this != other) {
            if (other instanceof User) {
                User user = (User) other;
                // Every field counts, selected included, so two copies of the same account that
                // differ only in selection are not equal.
                return Intrinsics.areEqual(userId, user.userId) && Intrinsics.areEqual(userName, user.userName) && Intrinsics.areEqual(userToken, user.userToken) && Intrinsics.areEqual(profilePicUrl, user.profilePicUrl) && Intrinsics.areEqual(loginDate, user.loginDate) && Intrinsics.areEqual(cookies, user.cookies) && Intrinsics.areEqual(fullName, user.fullName) && Intrinsics.areEqual(biography, user.biography) && this.selected == user.selected;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Folds the eight strings with a multiplier of 31, then adds 1 if selected. Example: all
        // strings empty (hash 0) and selected=true gives (0+0)*31 at every step, then 0+1, so the
        // result is 1.
        String value = this.userId;
        int hash = 0;
        int result = (value != null ? value.hashCode() : 0) * 31;
        value = this.userName;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.userToken;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.profilePicUrl;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.loginDate;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.cookies;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.fullName;
        result = (result + (value != null ? value.hashCode() : 0)) * 31;
        value = this.biography;
        if (value != null) {
            hash = value.hashCode();
        }

        hash = (result + hash) * 31;
        result = this.selected ? 1 : 0;
        if (result != 0) {
            result = 1;
        }
        return hash + result;
    }


    /**
     * createFromParcel delegates to User(Parcel); newArray lets Android allocate typed arrays when
     * it unparcels lists.
     */
    public static final class Creator implements Parcelable.Creator<User> {

        @Override
        public User createFromParcel(@NonNull Parcel parcel) {
            Intrinsics.checkParameterIsNotNull(parcel, "parcel");
            return new User(parcel);
        }

        @NonNull
        @Override
        public User[] newArray(int size) {
            return new User[size];
        }

        public Creator() {

        }
    }
}
