/*
 * Wraps one feed entry node and derives display and download data from it: media URL, media type,
 * caption, owner and size. Most getters delegate to the node and turn missing nested parts into an
 * empty string, zero or null instead of failing.
 */
package com.elvalia.storydownloader.retrofit.model;

import com.elvalia.storydownloader.db.User;

import app.util.DownloadItem;

import java.util.List;

public final class UserFeedEdge {
    /**
     * Starts as an empty node so every getter works before Gson or setNode fills it; it must not
     * be set to null, as every getter reads through it.
     */
    public UserFeedNode node = new UserFeedNode();

    public final String getCaption() {
        return this.node.getFirstCaption();
    }

    public final List<UserFeedEdge> getChildrenMedia() {
        UserFeedMedia childrens = this.node.getChildrens();
        // Null when the node has no child list parsed.
        return childrens != null ? childrens.getEdges() : null;
    }

    public final DownloadItem getDownloadOrder() {
        // Builds a download request from mediaUrl() and isImage() with an empty third argument;
        // for an album, isImage() is false and mediaUrl() gives the display URL.
        return new DownloadItem(mediaUrl(), isImage(), "");
    }

    public final int getMediaHeight() {
        Dimensions dimensions = this.node.getDimensions();
        return dimensions != null ? dimensions.getHeight() : 0;
    }

    public final int getMediaWidth() {
        Dimensions dimensions = this.node.getDimensions();
        return dimensions != null ? dimensions.getWidth() : 0;
    }

    public final UserFeedNode getNode() {
        return this.node;
    }

    public final String getProfilePicUrl() {
        String result = "";
        UserInfo owner = this.node.getOwner();
        if (owner != null) {
            String profilePicUrl = owner.getProfilePicUrl();
            if (profilePicUrl != null) {
                result = profilePicUrl;
            }
        }
        return result;
    }

    public final float getRatio() {
        Dimensions dimensions = this.node.getDimensions();
        // Returns 0 only when dimensions exist and width is 0; otherwise width divided by height,
        // e.g. 1080 by 1350 gives 0.8, and with no dimensions both fall back to -1, giving 1.0.
        if (dimensions == null || dimensions.getWidth() != 0) {
            Dimensions widthDimensions = this.node.getDimensions();
            float height = -1.0f;
            float width = widthDimensions != null ? widthDimensions.getWidth() : -1.0f;
            Dimensions heightDimensions = this.node.getDimensions();
            if (heightDimensions != null) {
                height = heightDimensions.getHeight();
            }
            return width / height;
        }
        return 0.0f;
    }

    public final String getShortCode() {
        return this.node.getShortCode();
    }

    public final User getUser() {
        UserInfo owner = this.node.getOwner();
        if (owner != null) {
            UserFeedNode currentNode = this.node;
            UserInfo currentOwner = currentNode.getOwner();
            if (currentOwner != null) {
                // Builds the database User from the owner; null when the node has no owner.
                return new User(currentOwner);
            }
            throw new NullPointerException();
        }
        return null;
    }

    public final String getUsername() {
        String result = "";
        UserInfo owner = this.node.getOwner();
        if (owner != null) {
            String username = owner.getUsername();
            if (username != null) {
                result = username;
            }
        }
        return result;
    }

    public final boolean isAlbum() {
        return this.node.isAlbum();
    }

    public final boolean isGraphSuggestedUserFeedUnit() {
        return this.node.isGraphSuggestedUserFeedUnit();
    }

    public final boolean isImage() {
        // True only for single media that is not a video; albums count as not images.
        return (this.node.isVideo() || this.node.isAlbum()) ? false : true;
    }

    public final boolean isVideo() {
        return this.node.isVideo();
    }

    public final String mediaUrl() {
        // Video URL for videos, display URL for everything else, albums included.
        return this.node.isVideo() ? this.node.getVideoUrl() : this.node.getDisplayUrl();
    }

    public final void setNode(UserFeedNode userFeedNode) {
        this.node = userFeedNode;
    }
}
