/*
 * Two actions, LOGOUT and ADD_ACCOUNT, named for returning to the main activity.
 */
package com.elvalia.storydownloader.helper;

public enum ReturnMainActivity {
    LOGOUT,
    ADD_ACCOUNT
}
