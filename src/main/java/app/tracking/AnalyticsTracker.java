package app.tracking;

import j.o.c.i_2;

import l.a.a.f_2;

/**
 * Every method sends one or more events through the shared f_2.c adapter, each built from a fresh
 * l.a.a.b.a; builders are never reused across events.
 */
public final class AnalyticsTracker {
    public final void trackSettingsRate() {
        f_2 analyticsAdapter = f_2.c;
        l.a.a.b.a builder = new l.a.a.b.a();
        analyticsAdapter.a(builder.a("settings_rate_clicked"));
    }

    public final void trackSettingsShareApp() {
        f_2 analyticsAdapter = f_2.c;
        l.a.a.b.a builder = new l.a.a.b.a();
        analyticsAdapter.a(builder.a("settings_share_app_clicked"));
    }

    public final void trackStoryDownload() {
        f_2 analyticsAdapter = f_2.c;
        l.a.a.b.a builder = new l.a.a.b.a();
        analyticsAdapter.a(builder.a("story_download_clicked"));
    }

    public final void trackStoryAddFavorites() {
        f_2 analyticsAdapter = f_2.c;
        l.a.a.b.a builder = new l.a.a.b.a();
        analyticsAdapter.a(builder.a("story_add_favorites"));
    }

    public final void trackStoryShareInstagram() {
        f_2 analyticsAdapter = f_2.c;
        l.a.a.b.a builder = new l.a.a.b.a();
        analyticsAdapter.a(builder.a("story_share_instagram_clicked"));
    }

    public final void trackStoryShare() {
        f_2 analyticsAdapter = f_2.c;
        l.a.a.b.a builder = new l.a.a.b.a();
        analyticsAdapter.a(builder.a("story_share_clicked"));
    }

    /**
     * Only entry point with a caller-chosen key; i_2.b rejects a null key before anything is sent.
     */
    public final void trackEvent(String eventKey) {
        i_2.b(eventKey, "eventKey");
        f_2 analyticsAdapter = f_2.c;
        l.a.a.b.a builder = new l.a.a.b.a();
        analyticsAdapter.a(builder.a(eventKey));
    }

    public final void trackModeDark() {
        f_2 analyticsAdapter = f_2.c;
        l.a.a.b.a builder = new l.a.a.b.a();
        analyticsAdapter.a(builder.a("mode_dark"));
    }

    public final void trackDownloadItemDelete() {
        f_2 analyticsAdapter = f_2.c;
        l.a.a.b.a builder = new l.a.a.b.a();
        analyticsAdapter.a(builder.a("download_item_delete"));
    }

    public final void trackDownloadItemShareInstagram() {
        f_2 analyticsAdapter = f_2.c;
        l.a.a.b.a builder = new l.a.a.b.a();
        analyticsAdapter.a(builder.a("download_item_share_instagram_clicked"));
    }

    public final void trackDownloadItemShare() {
        f_2 analyticsAdapter = f_2.c;
        l.a.a.b.a builder = new l.a.a.b.a();
        analyticsAdapter.a(builder.a("download_item_share_clicked"));
    }

    public final void trackFavoritesProfileDelete() {
        f_2 analyticsAdapter = f_2.c;
        l.a.a.b.a builder = new l.a.a.b.a();
        analyticsAdapter.a(builder.a("favorites_profile_delete"));
    }

    /**
     * Sends two events in order: the shared "profile_redirect_all" total first, then the
     * favorites-specific one, so every redirect source also counts toward the total.
     */
    public final void trackFavoritesProfileRedirect() {
        f_2 analyticsAdapter = f_2.c;
        l.a.a.b.a builder = new l.a.a.b.a();
        analyticsAdapter.a(builder.a("profile_redirect_all"));
        analyticsAdapter = f_2.c;
        builder = new l.a.a.b.a();
        analyticsAdapter.a(builder.a("favorites_profile_redirect"));
    }

    /**
     * Also fires "favorites_all", so each add-to-favorites path is counted once in the overall
     * favorites total.
     */
    public final void trackMediaAddFavorites() {
        f_2 analyticsAdapter = f_2.c;
        l.a.a.b.a builder = new l.a.a.b.a();
        analyticsAdapter.a(builder.a("media_add_favorites"));
        trackFavoritesAll();
    }

    public final void trackMediaDownload() {
        f_2 analyticsAdapter = f_2.c;
        l.a.a.b.a builder = new l.a.a.b.a();
        analyticsAdapter.a(builder.a("media_download_clicked"));
    }

    public final void trackMediaShareInstagram() {
        f_2 analyticsAdapter = f_2.c;
        l.a.a.b.a builder = new l.a.a.b.a();
        analyticsAdapter.a(builder.a("media_share_instagram_clicked"));
    }

    public final void trackMediaShare() {
        f_2 analyticsAdapter = f_2.c;
        l.a.a.b.a builder = new l.a.a.b.a();
        analyticsAdapter.a(builder.a("media_share_clicked"));
    }

    /**
     * Same pairing as the favorites redirect: the shared total first, then the home-specific
     * event.
     */
    public final void trackHomeProfileRedirect() {
        f_2 analyticsAdapter = f_2.c;
        l.a.a.b.a builder = new l.a.a.b.a();
        analyticsAdapter.a(builder.a("profile_redirect_all"));
        analyticsAdapter = f_2.c;
        builder = new l.a.a.b.a();
        analyticsAdapter.a(builder.a("home_profile_redirect"));
    }

    public final void trackModeLight() {
        f_2 analyticsAdapter = f_2.c;
        l.a.a.b.a builder = new l.a.a.b.a();
        analyticsAdapter.a(builder.a("mode_light"));
    }

    /**
     * Like the media add, this also records the overall "favorites_all" event.
     */
    public final void trackProfileAddFavorite() {
        f_2 analyticsAdapter = f_2.c;
        l.a.a.b.a builder = new l.a.a.b.a();
        analyticsAdapter.a(builder.a("profile_add_favorite"));
        trackFavoritesAll();
    }

    public final void trackProfileSelectAllDownload() {
        f_2 analyticsAdapter = f_2.c;
        l.a.a.b.a builder = new l.a.a.b.a();
        analyticsAdapter.a(builder.a("profile_select_all_download"));
    }

    public final void trackProfileSelectAll() {
        f_2 analyticsAdapter = f_2.c;
        l.a.a.b.a builder = new l.a.a.b.a();
        analyticsAdapter.a(builder.a("profile_select_all"));
    }

    public final void trackProfileSelectMediaDownload() {
        f_2 analyticsAdapter = f_2.c;
        l.a.a.b.a builder = new l.a.a.b.a();
        analyticsAdapter.a(builder.a("profile_select_media_download"));
    }

    public final void trackProfileTabSelectMedia() {
        f_2 analyticsAdapter = f_2.c;
        l.a.a.b.a builder = new l.a.a.b.a();
        analyticsAdapter.a(builder.a("profile_tab_select_media"));
    }

    public final void trackProfileSelectStoryDownload() {
        f_2 analyticsAdapter = f_2.c;
        l.a.a.b.a builder = new l.a.a.b.a();
        analyticsAdapter.a(builder.a("profile_select_story_download"));
    }

    public final void trackProfileTabSelectStory() {
        f_2 analyticsAdapter = f_2.c;
        l.a.a.b.a builder = new l.a.a.b.a();
        analyticsAdapter.a(builder.a("profile_tab_select_story"));
    }

    /**
     * Also records "favorites_all" alongside the search-specific event.
     */
    public final void trackSearchProfileAddFavorite() {
        f_2 analyticsAdapter = f_2.c;
        l.a.a.b.a builder = new l.a.a.b.a();
        analyticsAdapter.a(builder.a("search_profile_add_favorite"));
        trackFavoritesAll();
    }

    /**
     * Records the shared redirect total before the search-specific event.
     */
    public final void trackSearchProfileRedirect() {
        f_2 analyticsAdapter = f_2.c;
        l.a.a.b.a builder = new l.a.a.b.a();
        analyticsAdapter.a(builder.a("profile_redirect_all"));
        analyticsAdapter = f_2.c;
        builder = new l.a.a.b.a();
        analyticsAdapter.a(builder.a("search_profile_redirect"));
    }

    public final void trackSettingsAddAccount() {
        f_2 analyticsAdapter = f_2.c;
        l.a.a.b.a builder = new l.a.a.b.a();
        analyticsAdapter.a(builder.a("settings_add_account_clicked"));
    }

    public final void trackSettingsDownloads() {
        f_2 analyticsAdapter = f_2.c;
        l.a.a.b.a builder = new l.a.a.b.a();
        analyticsAdapter.a(builder.a("settings_downloads_clicked"));
    }

    public final void trackSettingsFavorites() {
        f_2 analyticsAdapter = f_2.c;
        l.a.a.b.a builder = new l.a.a.b.a();
        analyticsAdapter.a(builder.a("settings_favorites_clicked"));
    }

    public final void trackSettingsLogout() {
        f_2 analyticsAdapter = f_2.c;
        l.a.a.b.a builder = new l.a.a.b.a();
        analyticsAdapter.a(builder.a("settings_logout_clicked"));
    }

    /**
     * Both counts are attached to the builder as parameters before the "download_all" event is
     * built, so they travel with that single event.
     */
    public final void trackDownloadAll(int storyCount, int mediaCount) {
        f_2 analyticsAdapter = f_2.c;
        l.a.a.b.a builder = new l.a.a.b.a();
        builder.a("download_story_all", Integer.valueOf(storyCount));
        builder.a("download_media_all", Integer.valueOf(mediaCount));
        analyticsAdapter.a(builder.a("download_all"));
    }

    /**
     * Called directly and from every add-to-favorites method; calling it as well as one of those
     * counts the same action twice.
     */
    public final void trackFavoritesAll() {
        f_2 analyticsAdapter = f_2.c;
        l.a.a.b.a builder = new l.a.a.b.a();
        analyticsAdapter.a(builder.a("favorites_all"));
    }

    /**
     * Single shared instance used by the adapters; the class holds no state.
     */
    public static final AnalyticsTracker instance = new AnalyticsTracker();
}
