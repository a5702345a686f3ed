package net.elvalia.analyticslib

/**
 * The analytics backends the library can hand events to.
 */
enum class ReporterType {
    /**
     * Each value needs its own branch in Analytics.init, or init adds no backend for it.
     */
    FIREBASE
}
