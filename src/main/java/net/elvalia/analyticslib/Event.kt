package net.elvalia.analyticslib

/**
 * One analytics event: its name stands under "event_name" in [data]'s map, beside its parameters.
 */
class Event private constructor(val data: Data) {

    class Data(val map: MutableMap<String, Any>)

    class Builder {
        private val map = HashMap<String, Any>()

        fun put(key: String, value: Any): Builder {
            map[key] = value
            return this
        }

        fun build(name: String): Event {
            // Set last, so a put with the key event_name is overwritten by the name.
            map["event_name"] = name
            // The map is copied, so later puts on this builder don't change an event already
            // built.
            return Event(Data(HashMap(map)))
        }
    }
}
