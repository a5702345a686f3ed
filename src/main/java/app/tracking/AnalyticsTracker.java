/*
 * Turns user actions into named analytics events sent through the shared EventTracker, with one
 * method per action and one shared instance in the instance field. Most methods send a single
 * fixed-name event with no properties. The four add-to-favorites methods also send the aggregate
 * favorites_all event after their own, and the three profile redirect methods send
 * profile_redirect_all before their specific event, so totals can be counted across screens.
 * trackDownloadAll is the only method that attaches properties, and trackEvent is the only one
 * that takes its event name from the caller.
 */
package app.tracking;

import kotlin.jvm.internal.Intrinsics;

import net.elvalia.analyticslib.Event;
import net.elvalia.analyticslib.EventTracker;

/**
 * Every method sends one or more events through the shared EventTracker.instance, each built from a fresh
 * Event.Builder; builders are never reused across events.
 */
public final class AnalyticsTracker {
    public final void trackSettingsRate() {
        EventTracker.instance.track(new Event.Builder().build("settings_rate_clicked"));
    }

    public final void trackSettingsShareApp() {
        EventTracker.instance.track(new Event.Builder().build("settings_share_app_clicked"));
    }

    public final void trackStoryDownload() {
        EventTracker.instance.track(new Event.Builder().build("story_download_clicked"));
    }

    /**
     * Sends its own event first, then the favorites_all total through trackFavoritesAll, so one
     * tap yields two events.
     */
    public final void trackStoryAddFavorites() {
        EventTracker.instance.track(new Event.Builder().build("story_add_favorites"));
        trackFavoritesAll();
    }

    public final void trackStoryShareInstagram() {
        EventTracker.instance.track(new Event.Builder().build("story_share_instagram_clicked"));
    }

    public final void trackStoryShare() {
        EventTracker.instance.track(new Event.Builder().build("story_share_clicked"));
    }

    /**
     * Only entry point with a caller-chosen key; Intrinsics rejects a null key before anything is sent.
     */
    public final void trackEvent(String eventKey) {
        Intrinsics.checkParameterIsNotNull(eventKey, "eventKey");
        EventTracker.instance.track(new Event.Builder().build(eventKey));
    }

    public final void trackModeDark() {
        EventTracker.instance.track(new Event.Builder().build("mode_dark"));
    }

    public final void trackDownloadItemDelete() {
        EventTracker.instance.track(new Event.Builder().build("download_item_delete"));
    }

    public final void trackDownloadItemShareInstagram() {
        EventTracker.instance.track(new Event.Builder().build("download_item_share_instagram_clicked"));
    }

    public final void trackDownloadItemShare() {
        EventTracker.instance.track(new Event.Builder().build("download_item_share_clicked"));
    }

    public final void trackFavoritesProfileDelete() {
        EventTracker.instance.track(new Event.Builder().build("favorites_profile_delete"));
    }

    /**
     * The shared profile_redirect_all total is sent before the screen-specific redirect event.
     */
    public final void trackFavoritesProfileRedirect() {
        EventTracker.instance.track(new Event.Builder().build("profile_redirect_all"));
        EventTracker.instance.track(new Event.Builder().build("favorites_profile_redirect"));
    }

    public final void trackMediaAddFavorites() {
        EventTracker.instance.track(new Event.Builder().build("media_add_favorites"));
        trackFavoritesAll();
    }

    public final void trackMediaDownload() {
        EventTracker.instance.track(new Event.Builder().build("media_download_clicked"));
    }

    public final void trackMediaShareInstagram() {
        EventTracker.instance.track(new Event.Builder().build("media_share_instagram_clicked"));
    }

    public final void trackMediaShare() {
        EventTracker.instance.track(new Event.Builder().build("media_share_clicked"));
    }

    public final void trackHomeProfileRedirect() {
        EventTracker.instance.track(new Event.Builder().build("profile_redirect_all"));
        EventTracker.instance.track(new Event.Builder().build("home_profile_redirect"));
    }

    public final void trackModeLight() {
        EventTracker.instance.track(new Event.Builder().build("mode_light"));
    }

    public final void trackProfileAddFavorite() {
        EventTracker.instance.track(new Event.Builder().build("profile_add_favorite"));
        trackFavoritesAll();
    }

    public final void trackProfileSelectAllDownload() {
        EventTracker.instance.track(new Event.Builder().build("profile_select_all_download"));
    }

    public final void trackProfileSelectAll() {
        EventTracker.instance.track(new Event.Builder().build("profile_select_all"));
    }

    public final void trackProfileSelectMediaDownload() {
        EventTracker.instance.track(new Event.Builder().build("profile_select_media_download"));
    }

    public final void trackProfileTabSelectMedia() {
        EventTracker.instance.track(new Event.Builder().build("profile_tab_select_media"));
    }

    public final void trackProfileSelectStoryDownload() {
        EventTracker.instance.track(new Event.Builder().build("profile_select_story_download"));
    }

    public final void trackProfileTabSelectStory() {
        EventTracker.instance.track(new Event.Builder().build("profile_tab_select_story"));
    }

    public final void trackSearchProfileAddFavorite() {
        EventTracker.instance.track(new Event.Builder().build("search_profile_add_favorite"));
        trackFavoritesAll();
    }

    public final void trackSearchProfileRedirect() {
        EventTracker.instance.track(new Event.Builder().build("profile_redirect_all"));
        EventTracker.instance.track(new Event.Builder().build("search_profile_redirect"));
    }

    public final void trackSettingsAddAccount() {
        EventTracker.instance.track(new Event.Builder().build("settings_add_account_clicked"));
    }

    public final void trackSettingsDownloads() {
        EventTracker.instance.track(new Event.Builder().build("settings_downloads_clicked"));
    }

    public final void trackSettingsFavorites() {
        EventTracker.instance.track(new Event.Builder().build("settings_favorites_clicked"));
    }

    public final void trackSettingsLogout() {
        EventTracker.instance.track(new Event.Builder().build("settings_logout_clicked"));
    }

    /**
     * Both counts go on a single download_all event as the properties download_story_all and
     * download_media_all; 4 stories and 10 media give one event carrying 4 and 10.
     */
    public final void trackDownloadAll(int storyCount, int mediaCount) {
        Event.Builder builder = new Event.Builder();
        builder.put("download_story_all", storyCount);
        builder.put("download_media_all", mediaCount);
        EventTracker.instance.track(builder.build("download_all"));
    }

    /**
     * Aggregate counterpart that each add-to-favorites method calls after sending its own event;
     * it can also be called on its own.
     */
    public final void trackFavoritesAll() {
        EventTracker.instance.track(new Event.Builder().build("favorites_all"));
    }

    /**
     * Single shared instance used by callers such as the adapters' click handlers; the class holds
     * no other fields, so calls share no state.
     */
    public static final AnalyticsTracker instance = new AnalyticsTracker();
}
