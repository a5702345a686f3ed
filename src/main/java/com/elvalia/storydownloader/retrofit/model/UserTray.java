package com.elvalia.storydownloader.retrofit.model;

import java.util.List;

/**
 * Tray list response, used for the followed users' story trays and for a user's highlights.
 */
public final class UserTray {
    /**
     * Null when the JSON has no tray key.
     */
    public List<Tray> tray;

    /**
     * May be null, so check before iterating; a tray key holding [] gives an empty list.
     */
    public final List<Tray> getTray() {
        return this.tray;
    }

    public final void setTray(List<Tray> list) {
        this.tray = list;
    }
}
