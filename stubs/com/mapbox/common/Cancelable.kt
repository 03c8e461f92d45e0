// Stand-in for the Mapbox SDK's com.mapbox.common.Cancelable (not served here).
package com.mapbox.common

fun interface Cancelable {
    fun cancel()
}
