/*
 * Holds a single CaptionNode under the field node, with a plain getter and setter.
 */
package com.elvalia.storydownloader.retrofit.model;

public final class CaptionEdge {
    public CaptionNode node;

    public final CaptionNode getNode() {
        return this.node;
    }

    public final void setNode(CaptionNode captionNode) {
        this.node = captionNode;
    }
}
