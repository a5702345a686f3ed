/*
 * Names which profile content is shown: highlights, story or media.
 */
package com.elvalia.storydownloader.helper;

public enum DisplayStatus {
    PROFILE_HIGHLIGHTS,
    PROFILE_STORY,
    PROFILE_MEDIA
}
