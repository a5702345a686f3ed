package com.elvalia.storydownloader.retrofit.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Home feed response: data.user.edge_web_feed_timeline holds one page of feed edges and its page
 * info.
 */
public final class UserTimeline {
    public TimelineData data;

    public final TimelineData getData() {
        return this.data;
    }

    public final void setData(TimelineData timelineData) {
        this.data = timelineData;
    }

    /**
     * The page of the feed, or null when any link on the data.user path is missing.
     */
    private UserFeedMedia getFeed() {
        TimelineData timelineData = this.data;
        // Each link is checked because data, user or the feed can be absent in a response, and any
        // gap gives null.
        TimelineUser user = timelineData != null ? timelineData.getUser() : null;
        if (user == null) {
            return null;
        }
        return user.getTimelineMedia();
    }

    /**
     * The edges of this page. Gson fills list fields with an ArrayList. Null when the feed or its
     * edges are missing.
     */
    public final ArrayList<UserFeedEdge> getTimelineMedia() {
        UserFeedMedia feed = getFeed();
        if (feed == null) {
            return null;
        }
        // The cast holds only while the parsed edges list is an ArrayList; any other List type
        // throws ClassCastException here.
        return (ArrayList<UserFeedEdge>) feed.getEdges();
    }

    /**
     * Cursor to pass when fetching the next feed page. It is null when there is no feed or no page
     * info.
     */
    public final String getEndCursor() {
        UserFeedMedia feed = getFeed();
        // A feed without page info gives null as well, the same as having no feed at all.
        PageInfo pageInfo = feed != null ? feed.getPageInfo() : null;
        if (pageInfo == null) {
            return null;
        }
        return pageInfo.getEndCursor();
    }

    public static final class TimelineData {
        public TimelineUser user;

        public final TimelineUser getUser() {
            return this.user;
        }

        public final void setUser(TimelineUser timelineUser) {
            this.user = timelineUser;
        }
    }

    public static final class TimelineUser {
        /**
         * Maps the JSON key edge_web_feed_timeline onto this field, so renaming the field keeps
         * the mapping.
         */
        @SerializedName("edge_web_feed_timeline")
        public UserFeedMedia timelineMedia;

        public final UserFeedMedia getTimelineMedia() {
            return this.timelineMedia;
        }

        public final void setTimelineMedia(UserFeedMedia userFeedMedia) {
            this.timelineMedia = userFeedMedia;
        }
    }
}
