/*
 * Holds one search keyword saved for one account. Equality and hashing use only userId and
 * searchKeyword, so two records with the same pair are equal whatever rowKey holds.
 */
package app.favorites.data;

import kotlin.jvm.internal.Intrinsics;

public final class SearchKeyword {
  public final String userId;

  public final String searchKeyword;

  /**
   * Not set by the constructor and left out of equals and hashCode; it stays null until assigned.
   */
  public String rowKey;

  public final String getSearchKeyword() {
    return searchKeyword;
  }

  public final String getUserId() {
    return userId;
  }

  public SearchKeyword(String userId, String searchKeyword) {
    Intrinsics.checkParameterIsNotNull(userId, "userId");
    // Throws if either argument is null; the label reported for the second argument is
    // search_keyword, not the field name.
    Intrinsics.checkParameterIsNotNull(searchKeyword, "search_keyword");
    this.userId = userId;
    this.searchKeyword = searchKeyword;
  }

  @Override
  public String toString() {
    return "User(userId='" + userId + "', search_keyword='" + searchKeyword + "')";
  }

  @Override
  public boolean equals(Object other) {
    if (this != other) {
      if (other instanceof SearchKeyword) {
        SearchKeyword searchKeyword = (SearchKeyword)other;
        // The local variable shadows the field name, so this.searchKeyword reads the field and
        // searchKeyword.searchKeyword reads the other object.
        if (Intrinsics.areEqual(userId, searchKeyword.userId) && Intrinsics.areEqual(this.searchKeyword, searchKeyword.searchKeyword)) {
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
    result = result * 31 + (searchKeyword != null ? searchKeyword.hashCode() : 0);
    return result;
  }
}
