/*
 * Wraps a single UserInfo under a user key, the shape Gson needs for a JSON object holding one
 * user.
 */
package com.elvalia.storydownloader.retrofit.model;

public final class UserInfoParent {
    public UserInfo user;

    public final UserInfo getUser() {
        return this.user;
    }

    public final void setUser(UserInfo userInfo) {
        this.user = userInfo;
    }
}
