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
        EventTracker.Analytics analyticsAdapter = EventTracker.instance;
        Event.Builder builder = new Event.Builder();
        analyticsAdapter.track(builder.build("settings_rate_clicked"));
    }

    public final void trackSettingsShareApp() {
        EventTracker.Analytics analyticsAdapter = EventTracker.instance;
        Event.Builder builder = new Event.Builder();
        analyticsAdapter.track(builder.build("settings_share_app_clicked"));
    }

    public final void trackStoryDownload() {
        EventTracker.Analytics analyticsAdapter = EventTracker.instance;
        Event.Builder builder = new Event.Builder();
        analyticsAdapter.track(builder.build("story_download_clicked"));
    }

    public final void trackStoryAddFavorites() {
        EventTracker.Analytics analyticsAdapter = EventTracker.instance;
        Event.Builder builder = new Event.Builder();
        analyticsAdapter.track(builder.build("story_add_favorites"));
        trackFavoritesAll();
    }

    public final void trackStoryShareInstagram() {
        EventTracker.Analytics analyticsAdapter = EventTracker.instance;
        Event.Builder builder = new Event.Builder();
        analyticsAdapter.track(builder.build("story_share_instagram_clicked"));
    }

    public final void trackStoryShare() {
        EventTracker.Analytics analyticsAdapter = EventTracker.instance;
        Event.Builder builder = new Event.Builder();
        analyticsAdapter.track(builder.build("story_share_clicked"));
    }

    /**
     * Only entry point with a caller-chosen key; Intrinsics rejects a null key before anything is sent.
     */
    public final void trackEvent(String eventKey) {
        Intrinsics.checkParameterIsNotNull(eventKey, "eventKey");
        EventTracker.Analytics analyticsAdapter = EventTracker.instance;
        Event.Builder builder = new Event.Builder();
        analyticsAdapter.track(builder.build(eventKey));
    }

    public final void trackModeDark() {
        EventTracker.Analytics analyticsAdapter = EventTracker.instance;
        Event.Builder builder = new Event.Builder();
        analyticsAdapter.track(builder.build("mode_dark"));
    }

    public final void trackDownloadItemDelete() {
        EventTracker.Analytics analyticsAdapter = EventTracker.instance;
        Event.Builder builder = new Event.Builder();
        analyticsAdapter.track(builder.build("download_item_delete"));
    }

    public final void trackDownloadItemShareInstagram() {
        EventTracker.Analytics analyticsAdapter = EventTracker.instance;
        Event.Builder builder = new Event.Builder();
        analyticsAdapter.track(builder.build("download_item_share_instagram_clicked"));
    }

    public final void trackDownloadItemShare() {
        EventTracker.Analytics analyticsAdapter = EventTracker.instance;
        Event.Builder builder = new Event.Builder();
        analyticsAdapter.track(builder.build("download_item_share_clicked"));
    }

    public final void trackFavoritesProfileDelete() {
        EventTracker.Analytics analyticsAdapter = EventTracker.instance;
        Event.Builder builder = new Event.Builder();
        analyticsAdapter.track(builder.build("favorites_profile_delete"));
    }

    /**
     * Sends two events in order: the shared "profile_redirect_all" total first, then the
     * favorites-specific one, so every redirect source also counts toward the total.
     */
    public final void trackFavoritesProfileRedirect() {
        EventTracker.Analytics analyticsAdapter = EventTracker.instance;
        Event.Builder builder = new Event.Builder();
        analyticsAdapter.track(builder.build("profile_redirect_all"));
        analyticsAdapter = EventTracker.instance;
        builder = new Event.Builder();
        analyticsAdapter.track(builder.build("favorites_profile_redirect"));
    }

    /**
     * Also fires "favorites_all", so each add-to-favorites path is counted once in the overall
     * favorites total.
     */
    public final void trackMediaAddFavorites() {
        EventTracker.Analytics analyticsAdapter = EventTracker.instance;
        Event.Builder builder = new Event.Builder();
        analyticsAdapter.track(builder.build("media_add_favorites"));
        trackFavoritesAll();
    }

    public final void trackMediaDownload() {
        EventTracker.Analytics analyticsAdapter = EventTracker.instance;
        Event.Builder builder = new Event.Builder();
        analyticsAdapter.track(builder.build("media_download_clicked"));
    }

    public final void trackMediaShareInstagram() {
        EventTracker.Analytics analyticsAdapter = EventTracker.instance;
        Event.Builder builder = new Event.Builder();
        analyticsAdapter.track(builder.build("media_share_instagram_clicked"));
    }

    public final void trackMediaShare() {
        EventTracker.Analytics analyticsAdapter = EventTracker.instance;
        Event.Builder builder = new Event.Builder();
        analyticsAdapter.track(builder.build("media_share_clicked"));
    }

    /**
     * Same pairing as the favorites redirect: the shared total first, then the home-specific
     * event.
     */
    public final void trackHomeProfileRedirect() {
        EventTracker.Analytics analyticsAdapter = EventTracker.instance;
        Event.Builder builder = new Event.Builder();
        analyticsAdapter.track(builder.build("profile_redirect_all"));
        analyticsAdapter = EventTracker.instance;
        builder = new Event.Builder();
        analyticsAdapter.track(builder.build("home_profile_redirect"));
    }

    public final void trackModeLight() {
        EventTracker.Analytics analyticsAdapter = EventTracker.instance;
        Event.Builder builder = new Event.Builder();
        analyticsAdapter.track(builder.build("mode_light"));
    }

    /**
     * Like the media add, this also records the overall "favorites_all" event.
     */
    public final void trackProfileAddFavorite() {
        EventTracker.Analytics analyticsAdapter = EventTracker.instance;
        Event.Builder builder = new Event.Builder();
        analyticsAdapter.track(builder.build("profile_add_favorite"));
        trackFavoritesAll();
    }

    public final void trackProfileSelectAllDownload() {
        EventTracker.Analytics analyticsAdapter = EventTracker.instance;
        Event.Builder builder = new Event.Builder();
        analyticsAdapter.track(builder.build("profile_select_all_download"));
    }

    public final void trackProfileSelectAll() {
        EventTracker.Analytics analyticsAdapter = EventTracker.instance;
        Event.Builder builder = new Event.Builder();
        analyticsAdapter.track(builder.build("profile_select_all"));
    }

    public final void trackProfileSelectMediaDownload() {
        EventTracker.Analytics analyticsAdapter = EventTracker.instance;
        Event.Builder builder = new Event.Builder();
        analyticsAdapter.track(builder.build("profile_select_media_download"));
    }

    public final void trackProfileTabSelectMedia() {
        EventTracker.Analytics analyticsAdapter = EventTracker.instance;
        Event.Builder builder = new Event.Builder();
        analyticsAdapter.track(builder.build("profile_tab_select_media"));
    }

    public final void trackProfileSelectStoryDownload() {
        EventTracker.Analytics analyticsAdapter = EventTracker.instance;
        Event.Builder builder = new Event.Builder();
        analyticsAdapter.track(builder.build("profile_select_story_download"));
    }

    public final void trackProfileTabSelectStory() {
        EventTracker.Analytics analyticsAdapter = EventTracker.instance;
        Event.Builder builder = new Event.Builder();
        analyticsAdapter.track(builder.build("profile_tab_select_story"));
    }

    /**
     * Also records "favorites_all" alongside the search-specific event.
     */
    public final void trackSearchProfileAddFavorite() {
        EventTracker.Analytics analyticsAdapter = EventTracker.instance;
        Event.Builder builder = new Event.Builder();
        analyticsAdapter.track(builder.build("search_profile_add_favorite"));
        trackFavoritesAll();
    }

    /**
     * Records the shared redirect total before the search-specific event.
     */
    public final void trackSearchProfileRedirect() {
        EventTracker.Analytics analyticsAdapter = EventTracker.instance;
        Event.Builder builder = new Event.Builder();
        analyticsAdapter.track(builder.build("profile_redirect_all"));
        analyticsAdapter = EventTracker.instance;
        builder = new Event.Builder();
        analyticsAdapter.track(builder.build("search_profile_redirect"));
    }

    public final void trackSettingsAddAccount() {
        EventTracker.Analytics analyticsAdapter = EventTracker.instance;
        Event.Builder builder = new Event.Builder();
        analyticsAdapter.track(builder.build("settings_add_account_clicked"));
    }

    public final void trackSettingsDownloads() {
        EventTracker.Analytics analyticsAdapter = EventTracker.instance;
        Event.Builder builder = new Event.Builder();
        analyticsAdapter.track(builder.build("settings_downloads_clicked"));
    }

    public final void trackSettingsFavorites() {
        EventTracker.Analytics analyticsAdapter = EventTracker.instance;
        Event.Builder builder = new Event.Builder();
        analyticsAdapter.track(builder.build("settings_favorites_clicked"));
    }

    public final void trackSettingsLogout() {
        EventTracker.Analytics analyticsAdapter = EventTracker.instance;
        Event.Builder builder = new Event.Builder();
        analyticsAdapter.track(builder.build("settings_logout_clicked"));
    }

    /**
     * Both counts are attached to the builder as parameters before the "download_all" event is
     * built, so they travel with that single event.
     */
    public final void trackDownloadAll(int storyCount, int mediaCount) {
        EventTracker.Analytics analyticsAdapter = EventTracker.instance;
        Event.Builder builder = new Event.Builder();
        builder.put("download_story_all", Integer.valueOf(storyCount));
        builder.put("download_media_all", Integer.valueOf(mediaCount));
        analyticsAdapter.track(builder.build("download_all"));
    }

    /**
     * Called directly and from every add-to-favorites method; calling it as well as one of those
     * counts the same action twice.
     */
    public final void trackFavoritesAll() {
        EventTracker.Analytics analyticsAdapter = EventTracker.instance;
        Event.Builder builder = new Event.Builder();
        analyticsAdapter.track(builder.build("favorites_all"));
    }

    /**
     * Single shared instance used by the adapters; the class holds no state.
     */
    public static final AnalyticsTracker instance = new AnalyticsTracker();
}
