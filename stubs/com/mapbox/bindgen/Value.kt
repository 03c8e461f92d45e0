// Stand-in for the Mapbox SDK's com.mapbox.bindgen.Value (not served here): a holder of style
// values (String, Number, Boolean, List<Value>, Map<String, Value> or null) that prints itself as
// JSON. Only the members the app calls.
package com.mapbox.bindgen

open class Value(open val contents: Any?) {

    fun toJson(): String = json(contents)

    override fun equals(other: Any?): Boolean = other is Value && other.contents == contents

    override fun hashCode(): Int = contents?.hashCode() ?: 0

    override fun toString(): String = toJson()

    private fun json(c: Any?): String = when (c) {
        null -> "null"
        is Value -> c.toJson()
        is String -> "\"" + c.replace("\\", "\\\\").replace("\"", "\\\"") + "\""
        is List<*> -> c.joinToString(",", "[", "]") { json(it) }
        is Map<*, *> -> c.entries.joinToString(",", "{", "}") { json(it.key.toString()) + ":" + json(it.value) }
        else -> c.toString()
    }

    companion object {
        /** Wraps a Kotlin value: lists and maps element by element, a Value as it is. */
        @JvmStatic
        fun valueOf(any: Any?): Value = when (any) {
            is Value -> any
            is List<*> -> Value(any.map { valueOf(it) })
            is Map<*, *> -> Value(HashMap(any.entries.associate { it.key.toString() to valueOf(it.value) }))
            is Int -> Value(any.toLong())
            is Float -> Value(any.toDouble())
            else -> Value(any)
        }
    }
}
