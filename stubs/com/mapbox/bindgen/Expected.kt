// Stand-in for the Mapbox SDK's com.mapbox.bindgen.Expected (not served here): either an error
// or a value. Only the members the app calls.
package com.mapbox.bindgen

class Expected<E, V> private constructor(val error: E?, val value: V?, val isValue: Boolean) {
    val isError: Boolean get() = !isValue

    fun interface Transformer<T, R> {
        fun invoke(input: T): R
    }

    companion object {
        @JvmStatic
        fun <E, V> ofValue(value: V): Expected<E, V> = Expected(null, value, true)

        @JvmStatic
        fun <E, V> ofError(error: E): Expected<E, V> = Expected(error, null, false)
    }
}

/** The empty value of an Expected that carries no result. */
class None private constructor() {
    companion object {
        @JvmStatic
        fun getInstance(): None = INSTANCE
        private val INSTANCE = None()
    }
}
