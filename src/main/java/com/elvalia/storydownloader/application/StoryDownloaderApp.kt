/*
 * Sets up process-wide services once per app process. attachBaseContext installs MultiDex before
 * any other code runs. onCreate stops early when required splits are missing. Otherwise it applies
 * the saved dark mode, starts event tracking, ads, Stetho, error logging and the app-open ad, then
 * push notifications on all but two manufacturers.
 */
package com.elvalia.storydownloader.application

import android.app.Application
import android.content.Context
import android.os.Build
import com.facebook.stetho.Stetho
import com.elvalia.adlib.AdAppOpen
import com.elvalia.storydownloader.R
import com.onesignal.OneSignal
import androidx.multidex.MultiDex
import androidx.preference.PreferenceManager
import app.util.applyDarkMode
import com.google.android.gms.ads.MobileAds
import com.google.android.play.core.missingsplits.MissingSplitsManagerFactory
import logging.ErrorLogger
import net.elvalia.analyticslib.EventTracker
import net.elvalia.analyticslib.ReporterType

class StoryDownloaderApp : Application() {
    companion object {
        private val TAG = StoryDownloaderApp::class.java.simpleName
    }
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        // MultiDex must be installed here, before onCreate, so classes in secondary dex files can
        // be loaded by everything that follows.
        MultiDex.install(this)
    }
    override fun onCreate() {
        super.onCreate()

        // A true result means the install lacks required split APKs; returning skips all SDK setup
        // below.
        if (MissingSplitsManagerFactory.create(this).disableAppIfMissingRequiredSplits()) return

        PreferenceManager.getDefaultSharedPreferences(this).applyDarkMode()
        EventTracker.instance.init(this, ReporterType.FIREBASE)
        MobileAds.initialize(this, getString(R.string.admob_app_id))

        Stetho.initializeWithDefaults(this)

        ErrorLogger.init(this)

        AdAppOpen(this)

        // Push notifications are not set up on LAVA and vivo devices
        if (Build.MANUFACTURER.toUpperCase() != "LAVA" && Build.MANUFACTURER.toLowerCase() != "vivo") {
            // The display and unsubscribe options go on the builder before init(), so they apply
            // from the first notification.
            with(OneSignal.startInit(this)) {
                inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification)
                unsubscribeWhenNotificationsAreDisabled(true)
                init()
            }
        }
    }
}
