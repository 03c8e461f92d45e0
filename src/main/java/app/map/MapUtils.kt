package app.map

import com.mapbox.maps.MapView
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.types.StyleTransition

/** map: the map helpers that the suspend tasks (SuspendTask kinds 10 and 11) call. */
object MapUtils {
    /** Later property changes of [style] animate over [durationMs] ms, with no delay. */
    fun animateStyle(style: Style, durationMs: Int) {
        style.setStyleTransition(StyleTransition.Builder().duration(durationMs.toLong()).delay(0).build())
    }

    /** Lays out and redraws the map view. */
    fun refreshMap(mapView: MapView) {
        mapView.requestLayout()
        mapView.invalidate()
    }
}
