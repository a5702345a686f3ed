/*
 * Models a profile response parsed by Gson in which the user may sit under either a graphql or a
 * data key; both map to the same GraphqlUserMedia wrapper. ProfileUser holds the profile fields
 * plus the first page of timeline media, and its paging helpers read the end cursor and next-page
 * flag from that media's page_info.
 */
package com.elvalia.storydownloader.retrofit.model;

import com.google.gson.annotations.SerializedName;

public final class UserProfile {
    public GraphqlUserMedia data;

    public GraphqlUserMedia graphql;

    public final GraphqlUserMedia getData() {
        return this.data;
    }

    public final GraphqlUserMedia getGraphql() {
        return this.graphql;
    }

    /**
     * Looks only under graphql; a profile parsed under data gives null here and must be read
     * through getData().getUser().
     */
    public final ProfileUser getUser() {
        GraphqlUserMedia graphqlUserMedia = this.graphql;
        if (graphqlUserMedia == null) {
            return null;
        }
        return graphqlUserMedia.getUser();
    }

    public final void setData(GraphqlUserMedia graphqlUserMedia) {
        this.data = graphqlUserMedia;
    }

    public final void setGraphql(GraphqlUserMedia graphqlUserMedia) {
        this.graphql = graphqlUserMedia;
    }

    public static final class GraphqlUserMedia {
        public ProfileUser user;

        public final ProfileUser getUser() {
            return this.user;
        }

        public final void setUser(ProfileUser profileUser) {
            this.user = profileUser;
        }
    }

    public static final class ProfileUser {
        public String biography;

        @SerializedName("followed_by_viewer")
        public boolean isFollowed;

        @SerializedName("is_private")
        public boolean isPrivate;

        @SerializedName("full_name")
        public String fullName;

        public String id;

        @SerializedName("profile_pic_url")
        public String profilePicUrl;

        /**
         * First page of the user's posts with paging info; null when the key is absent, which both
         * paging helpers handle.
         */
        @SerializedName("edge_owner_to_timeline_media")
        public UserFeedMedia timelineMedia;

        public final String getBiography() {
            return this.biography;
        }

        /**
         * Null when the timeline media or its page_info is missing; otherwise the cursor as
         * PageInfo holds it.
         */
        public final String getEndCursor() {
            UserFeedMedia userFeedMedia = this.timelineMedia;
            PageInfo pageInfo = null;
            if (userFeedMedia != null) {
                pageInfo = userFeedMedia.getPageInfo();
            }
            if (pageInfo == null) {
                return null;
            }
            return pageInfo.getEndCursor();
        }

        public final String getFullName() {
            return this.fullName;
        }

        public final String getId() {
            return this.id;
        }

        public final String getProfilePicUrl() {
            return this.profilePicUrl;
        }

        public final UserFeedMedia getTimelineMedia() {
            return this.timelineMedia;
        }

        /**
         * False when the timeline media or its page_info is missing, so a missing block reads as
         * the last page.
         */
        public final boolean hasNextPage() {
            UserFeedMedia userFeedMedia = this.timelineMedia;
            PageInfo pageInfo = null;
            if (userFeedMedia != null) {
                pageInfo = userFeedMedia.getPageInfo();
            }
            if (pageInfo == null) {
                return false;
            }
            return pageInfo.getHasNextPage();
        }

        public final boolean isFollowed() {
            return this.isFollowed;
        }

        public final boolean isPrivate() {
            return this.isPrivate;
        }

        public final void setBiography(String biography) {
            this.biography = biography;
        }

        public final void setFollowed(boolean isFollowed) {
            this.isFollowed = isFollowed;
        }

        public final void setFullName(String fullName) {
            this.fullName = fullName;
        }

        public final void setId(String id) {
            this.id = id;
        }

        public final void setPrivate(boolean isPrivate) {
            this.isPrivate = isPrivate;
        }

        public final void setProfilePicUrl(String profilePicUrl) {
            this.profilePicUrl = profilePicUrl;
        }

        public final void setTimelineMedia(UserFeedMedia userFeedMedia) {
            this.timelineMedia = userFeedMedia;
        }
    }
}
