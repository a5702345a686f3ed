/*
 * Holds the list of CaptionEdge entries under edges; each entry wraps one CaptionNode that carries
 * caption text.
 */
package com.elvalia.storydownloader.retrofit.model;

import java.util.List;

public final class MediaCaptionEdge {
    public List<CaptionEdge> edges;

    public final List<CaptionEdge> getEdges() {
        return this.edges;
    }

    public final void setEdges(List<CaptionEdge> list) {
        this.edges = list;
    }
}
