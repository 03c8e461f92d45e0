// Stand-in for the Mapbox Maps SDK's StyleTransition (not served here): the duration and delay,
// in milliseconds, of a style property transition.
package com.mapbox.maps.extension.style.types

import com.mapbox.bindgen.Value

class StyleTransition private constructor(val duration: Long?, val delay: Long?) {

    class Builder {
        private var duration: Long? = null
        private var delay: Long? = null

        fun duration(duration: Long): Builder = apply { this.duration = duration }
        fun delay(delay: Long): Builder = apply { this.delay = delay }
        fun build(): StyleTransition = StyleTransition(duration, delay)
    }

    fun toValue(): Value {
        val map = HashMap<String, Value>()
        duration?.let { map["duration"] = Value(it) }
        delay?.let { map["delay"] = Value(it) }
        return Value(map)
    }
}
