package net.elvalia.analyticslib

import android.content.Context
import app.analytics.firebase.FirebaseTracker

/**
 * A backend that receives every tracked event.
 */
interface EventTracker {
    fun trackEvent(event: Event)

    /**
     * The app-wide tracker: [init] chooses the backends, [track] hands each event to all of them.
     */
    class Analytics {
        private val reporters = ArrayList<EventTracker>()

        // Each call adds another backend; calling init twice with FIREBASE sends every event
        // twice.
        fun init(context: Context, type: ReporterType) {
            when (type) {
                ReporterType.FIREBASE -> reporters.add(FirebaseTracker(context))
            }
        }

        fun track(event: Event) {
            // Without init the list is empty and events are dropped.
            for (reporter in reporters) {
                reporter.trackEvent(event)
            }
        }
    }

    companion object {
        /**
         * One shared instance for the app, exposed to Java as a static field.
         */
        @JvmField
        val instance = Analytics()
    }
}
