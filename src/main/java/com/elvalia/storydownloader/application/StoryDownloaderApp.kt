package com.elvalia.storydownloader.application

import android.app.Application
import android.content.Context
import android.os.Build
import com.facebook.stetho.Stetho
import com.elvalia.adlib.AdAppOpen
import com.elvalia.storydownloader.R
import com.onesignal.OneSignal
import f.a.a.h_2
import f.b.b.c.a.n_2
import f.b.b.e.a.e.b
import l.a.a.f_2
import net.elvalia.analyticslib.ReporterType

/**
 * Startup work in this class is limited to process-wide SDK setup. Per-screen state does not
 * belong here.
 */
class StoryDownloaderApp : Application() {
    companion object {
        private val TAG = StoryDownloaderApp::class.java.simpleName
    }
    override fun attachBaseContext(base: Context?) {
        super.attachBaseContext(base)
        d.s.a.c(this)
    }
    override fun onCreate() {
        super.onCreate()

        // When this check returns true, all of the setup below is skipped for this process.
        if (b.a(this).a()) return

        f_2.c.a(this, ReporterType.FIREBASE)
        n_2.a(this, getString(R.string.admob_app_id))

        Stetho.initializeWithDefaults(this)

        h_2.a(this)

        // The instance is not kept, so it must register itself wherever it needs to live on.
        AdAppOpen(this)

        // Push notifications are not set up on LAVA and vivo devices
        if (Build.MANUFACTURER.toUpperCase() != "LAVA" && Build.MANUFACTURER.toLowerCase() != "vivo") {
            // This only runs on devices that pass the manufacturer check above.
            with(OneSignal.l(this)) {
                a(OneSignal.OSInFocusDisplayOption.Notification)
                a(true)
                a()
            }
        }
    }
}
