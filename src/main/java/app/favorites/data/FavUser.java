/*
 * Holds one saved favourite profile for one owning account, mirroring a row of fav_table. userId
 * is the owning account and the fav fields describe the saved profile; timestamp is filled in
 * after construction. Equality and hashing cover the five constructor fields and leave timestamp
 * out.
 */
package app.favorites.data;

import com.elvalia.storydownloader.db.User;

import kotlin.jvm.internal.Intrinsics;

public final class FavUser {

  public final String userId;

  public final String favUserId;

  public final String favUserName;

  public final String favUserFullName;

  /**
   * Mutable unlike the fields above it; changing it changes equals and hashCode, so an instance
   * should not be changed while held in a hash-based collection.
   */
  public String favProfilePicUrl;

  /**
   * Set only by direct assignment, never by a constructor; it stays null until assigned.
   */
  public String timestamp;

  public final String getFavProfilePicUrl() {
    return favProfilePicUrl;
  }

  public final String getFavUserFullName() {
    return favUserFullName;
  }

  public final String getFavUserId() {
    return favUserId;
  }

  public final String getFavUserName() {
    return favUserName;
  }

  public final String getUserId() {
    return userId;
  }

  public FavUser(String userId, String favUserId,
      String favUserName, String favUserFullName, String favProfilePicUrl) {
    // Each argument is checked, and a null one throws before any field is set, so a constructed
    // FavUser has five non-null strings.
    Intrinsics.checkParameterIsNotNull(userId, "userId");
    Intrinsics.checkParameterIsNotNull(favUserId, "favUserId");
    Intrinsics.checkParameterIsNotNull(favUserName, "favUserName");
    Intrinsics.checkParameterIsNotNull(favUserFullName, "favUserFullName");
    Intrinsics.checkParameterIsNotNull(favProfilePicUrl, "favProfilePicUrl");
    this.userId = userId;
    this.favUserId = favUserId;
    this.favUserName = favUserName;
    this.favUserFullName = favUserFullName;
    this.favProfilePicUrl = favProfilePicUrl;
  }

  @Override
  public String toString() {
    return "User(userId='" + userId + "', userName='" + favUserName + "', userFullName='" + favUserFullName + "', profilePicUrl='" + favProfilePicUrl + "'";
  }

  /**
   * The User supplies the profile being saved while selectedUserId becomes the owner, so the same
   * User saved under two accounts yields two unequal FavUser values.
   */
  public FavUser(User user, String selectedUserId) {
    this(selectedUserId, user.getUserId(), user.getUserName(), user.getFullName() , user.getProfilePicUrl());
  }

  @Override
  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof FavUser) {
        FavUser favUser = (FavUser)other;
        if (Intrinsics.areEqual(this.userId, favUser.userId) && Intrinsics.areEqual(this.favUserId, favUser.favUserId) && Intrinsics.areEqual(this.favUserName, favUser.favUserName) && Intrinsics.areEqual(this.favUserFullName, favUser.favUserFullName) && Intrinsics.areEqual(this.favProfilePicUrl, favUser.favProfilePicUrl)) {
          return true;
        }
      }

      return false;
    } else {
      return true;
    }
  }

  @Override
  public int hashCode() {
    // Standard 31-multiplier fold over the same five fields equals uses, keeping the two
    // consistent; the null branches matter only if favProfilePicUrl is later set to null.
    int result = userId != null ? userId.hashCode() : 0;
    result = result * 31 + (favUserId != null ? favUserId.hashCode() : 0);
    result = result * 31 + (favUserName != null ? favUserName.hashCode() : 0);
    result = result * 31 + (favUserFullName != null ? favUserFullName.hashCode() : 0);
    result = result * 31 + (favProfilePicUrl != null ? favProfilePicUrl.hashCode() : 0);
    return result;
  }
}
