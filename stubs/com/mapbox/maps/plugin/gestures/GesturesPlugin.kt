// Stand-in for the Mapbox Maps SDK's gestures plugin (not served here). It keeps the gesture
// settings and the move and scale listeners the code gives it; the plain view recognises no
// gestures, so the listeners are only called by whoever drives them.
package com.mapbox.maps.plugin.gestures

import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.android.gestures.StandardScaleGestureDetector
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.gestures.generated.GesturesSettings

interface OnMoveListener {
    fun onMoveBegin(detector: MoveGestureDetector)
    fun onMove(detector: MoveGestureDetector): Boolean
    fun onMoveEnd(detector: MoveGestureDetector)
}

interface OnScaleListener {
    fun onScaleBegin(detector: StandardScaleGestureDetector)
    fun onScale(detector: StandardScaleGestureDetector)
    fun onScaleEnd(detector: StandardScaleGestureDetector)
}

class GesturesPlugin internal constructor() {
    var settings: GesturesSettings = GesturesSettings.Builder().build()
        private set

    val moveListeners = LinkedHashSet<OnMoveListener>()
    val scaleListeners = LinkedHashSet<OnScaleListener>()

    fun updateSettings(block: GesturesSettings.Builder.() -> Unit) {
        settings = settings.toBuilder().apply(block).build()
    }

    fun addOnMoveListener(listener: OnMoveListener) { moveListeners.add(listener) }
    fun removeOnMoveListener(listener: OnMoveListener) { moveListeners.remove(listener) }
    fun addOnScaleListener(listener: OnScaleListener) { scaleListeners.add(listener) }
    fun removeOnScaleListener(listener: OnScaleListener) { scaleListeners.remove(listener) }
}

object GesturesUtils {
    @JvmStatic
    fun getGestures(mapView: MapView): GesturesPlugin = mapView.plugin("gestures") { GesturesPlugin() }
}

val MapView.gestures: GesturesPlugin get() = GesturesUtils.getGestures(this)
