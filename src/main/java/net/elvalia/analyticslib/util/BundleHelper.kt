package net.elvalia.analyticslib.util

import android.os.Bundle

object BundleHelper {
    /**
     * Copies each entry into the bundle under its own key; values other than numbers and booleans
     * go in as text.
     */
    @JvmStatic
    fun putMapToBundle(map: Map<String, Any>, bundle: Bundle) {
        for ((key, value) in map) {
            // Float, Short and Byte fall to the else branch and go in as text, so 1.5f is stored
            // as "1.5".
            when (value) {
                is Int -> bundle.putInt(key, value)
                is Long -> bundle.putLong(key, value)
                is Double -> bundle.putDouble(key, value)
                is Boolean -> bundle.putBoolean(key, value)
                else -> bundle.putString(key, value.toString())
            }
        }
    }
}
