// Stand-in for the Mapbox Maps SDK's MapView (not served here): a plain android view that draws
// only a flat background colour. It owns the stand-in MapboxMap and its plugins (location,
// gestures, camera, logo, attribution, scale bar, compass), which keep the settings the code
// gives them.
package com.mapbox.maps

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

class MapView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val map = MapboxMap { width to height }
    private val plugins = HashMap<String, Any>()

    /** The frame-rate cap the code asked for, or null. */
    var maximumFps: Int? = null
        private set

    var isDestroyed: Boolean = false
        private set

    init {
        setBackgroundColor(BACKGROUND)
    }

    fun getMapboxMap(): MapboxMap = map

    fun setMaximumFps(fps: Int) {
        maximumFps = fps
    }

    fun onDestroy() {
        isDestroyed = true
    }

    /** The plugin kept under [id], made by [create] on first use. */
    @Suppress("UNCHECKED_CAST")
    fun <T : Any> plugin(id: String, create: () -> T): T = plugins.getOrPut(id, create) as T

    private companion object {
        const val BACKGROUND = 0xFFEFEDE8.toInt()
    }
}
