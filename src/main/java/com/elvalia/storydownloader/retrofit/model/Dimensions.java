package com.elvalia.storydownloader.retrofit.model;

/**
 * Media size in pixels. Both stay 0 when their keys are missing.
 */
public final class Dimensions {
    /**
     * Check for 0 before using either side in a ratio, since a missing key leaves 0 there.
     */
    public int width;

    public int height;

    public final int getHeight() {
        return this.height;
    }

    public final int getWidth() {
        return this.width;
    }

    public final void setHeight(int height) {
        this.height = height;
    }

    public final void setWidth(int width) {
        this.width = width;
    }
}
