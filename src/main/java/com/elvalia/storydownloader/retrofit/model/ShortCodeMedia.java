/*
 * Wraps the graphql object of a single-media response, whose shortcode_media key is decoded into a
 * UserFeedNode. getMedia and childrenMedia walk that path with null checks and return null instead
 * of throwing when any level is missing.
 */
package com.elvalia.storydownloader.retrofit.model;

import com.google.gson.annotations.SerializedName;

public class ShortCodeMedia {
    public GraphqlMedia graphql;

    public static final class GraphqlMedia {

        @SerializedName(value="shortcode_media")
        public UserFeedNode shortcodeMedia;

        public GraphqlMedia() {
        }

        public final UserFeedNode getShortcodeMedia() {
            return this.shortcodeMedia;
        }

        public final void setShortcodeMedia(UserFeedNode userFeedNode) {
            this.shortcodeMedia = userFeedNode;
        }
    }

    public final GraphqlMedia getGraphql() {
        return this.graphql;
    }

    /**
     * Returns whatever getChildrens gives for the node, or null when graphql or shortcodeMedia is
     * absent.
     */
    public final UserFeedMedia childrenMedia() {
        GraphqlMedia graphqlMedia = graphql;

        if (graphqlMedia != null) {
            UserFeedNode media = graphqlMedia.getShortcodeMedia();
            if (media != null) {
                return media.getChildrens();
            }
        }

        return null;
    }

    public final UserFeedNode getMedia() {
        GraphqlMedia graphqlMedia = graphql;
        if (graphqlMedia != null) {
            return graphqlMedia.getShortcodeMedia();
        }
        return null;
    }

    public final void setGraphql(GraphqlMedia graphqlMedia) {
        graphql = graphqlMedia;
    }
}
