/*
 * Holds pagination state decoded from the end_cursor and has_next_page JSON keys: a cursor string
 * paired with a flag that stays false unless it is set.
 */
package com.elvalia.storydownloader.retrofit.model;

import com.google.gson.annotations.SerializedName;

public final class PageInfo {
    @SerializedName(value="end_cursor")
    public String endCursor;

    @SerializedName(value="has_next_page")
    public boolean hasNextPage;

    public final String getEndCursor() {
        return this.endCursor;
    }

    public final boolean getHasNextPage() {
        return this.hasNextPage;
    }

    public final void setEndCursor(String str) {
        this.endCursor = str;
    }

    public final void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }
}
