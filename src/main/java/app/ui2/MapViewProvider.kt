package app.ui2

import com.mapbox.maps.MapView

// Mode 0 builds the DisposableEffect result for the map view; any other mode returns the map view itself.
class MapViewProvider(
    private val mapView: MapView,
    private val mode: Int
) : (Any?) -> Any? {

    /**
     * The argument is never read; only the mode picks the result.
     */
    override fun invoke(arg: Any?): Any? {
        return when (mode) {
            0 -> d.d_2(6, mapView)
            else -> mapView
        }
    }
}
