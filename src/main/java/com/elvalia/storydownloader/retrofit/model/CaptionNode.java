/*
 * Carries a caption's text, which starts as an empty string until a value is set.
 */
package com.elvalia.storydownloader.retrofit.model;

public final class CaptionNode {
    public String text = "";

    public final String getText() {
        return this.text;
    }

    public final void setText(String str) {
        this.text = str;
    }
}
