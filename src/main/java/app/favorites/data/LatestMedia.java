/*
 * Records, per account (userId) and profile owner (ownerId), a single long value named
 * latestMedia, stored in latest_media_table. Equality and hashing cover all three fields.
 */
package app.favorites.data;

import kotlin.jvm.internal.Intrinsics;

public final class LatestMedia {
  public String userId;

  public final String ownerId;

  /**
   * Mutable, so changing it changes equals and hashCode.
   */
  public long latestMedia;

  public final long getLatestMedia() {
    return latestMedia;
  }

  public final String getOwnerId() {
    return ownerId;
  }

  public final String getUserId() {
    return userId;
  }

  public LatestMedia(String userId, String ownerId, long latestMedia) {
    // Only the two strings are checked; a primitive long cannot be null.
    Intrinsics.checkParameterIsNotNull(userId, "userId");
    Intrinsics.checkParameterIsNotNull(ownerId, "ownerId");
    this.userId = userId;
    this.ownerId = ownerId;
    this.latestMedia = latestMedia;
  }

  @Override
  public String toString() {
    return "User(userId='" + userId + "', ownerId='" + ownerId + "', latestMedia='" + latestMedia + "')";
  }

  @Override
  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof LatestMedia) {
        LatestMedia latestMedia = (LatestMedia)other;
        if (Intrinsics.areEqual(this.userId, latestMedia.userId) && Intrinsics.areEqual(this.ownerId, latestMedia.ownerId) && this.latestMedia == latestMedia.latestMedia) {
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
    int result = userId != null ? userId.hashCode() : 0;
    result = result * 31 + (ownerId != null ? ownerId.hashCode() : 0);
    // Long.hashCode folds the high half into the low with XOR, so a latestMedia of 5 adds 5 and
    // two values differing only in their high 32 bits can collide.
    result = result * 31 + Long.hashCode(this.latestMedia);
    return result;
  }
}
