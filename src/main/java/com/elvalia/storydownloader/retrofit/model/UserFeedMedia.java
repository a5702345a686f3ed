/*
 * Holds one page of feed edges as parsed by Gson: the edges, a count and the page_info paging
 * data. It serves both as a user's timeline media and as an album's child list.
 */
package com.elvalia.storydownloader.retrofit.model;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class UserFeedMedia {
    /**
     * Taken from JSON as given; it is not computed from edges.
     */
    public int count;

    public List<UserFeedEdge> edges;

    @SerializedName("page_info")
    public PageInfo pageInfo;

    public final int getCount() {
        return this.count;
    }

    public final List<UserFeedEdge> getEdges() {
        return this.edges;
    }

    public final PageInfo getPageInfo() {
        return this.pageInfo;
    }

    public final void setCount(int count) {
        this.count = count;
    }

    public final void setEdges(List<UserFeedEdge> list) {
        this.edges = list;
    }

    public final void setPageInfo(PageInfo pageInfo) {
        this.pageInfo = pageInfo;
    }
}
