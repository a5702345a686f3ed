/*
 * Logs each Event to Firebase Analytics as SELECT_CONTENT: string "event_name" and "item_id"
 * entries become the content type and id, and all other map entries go in as extra parameters.
 */
package app.analytics.firebase

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import net.elvalia.analyticslib.Event
import net.elvalia.analyticslib.EventTracker
import net.elvalia.analyticslib.util.BundleHelper

class FirebaseTracker(context: Context) : EventTracker {

    private val analytics: FirebaseAnalytics

    init {
        analytics = FirebaseAnalytics.getInstance(context.applicationContext)
    }

    override fun trackEvent(event: Event) {
        val map = event.data.map
        val bundle = Bundle()

        // A non-String value is not moved here and stays in the map. Removing moved keys changes
        // the event's own map and keeps them from being sent twice.
        if (map.containsKey("event_name") && map["event_name"] is String) {
            val eventName = map["event_name"]!!
            bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, eventName as String)
            map.remove("event_name")
        }

        if (map.containsKey("item_id") && map["item_id"] is String) {
            val itemId = map["item_id"]!!
            bundle.putString(FirebaseAnalytics.Param.CONTENT_ID, itemId as String)
            map.remove("item_id")
        }

        // Remaining entries are copied into the bundle as additional parameters
        BundleHelper.putMapToBundle(map, bundle)

        // Every event uses the same Firebase name; its own name arrives only as content type.
        analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle)
    }

    companion object
}
