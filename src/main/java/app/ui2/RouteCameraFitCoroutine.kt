/*
 * Frames the current route on the Mapbox map with an eased camera move after a series of bounded
 * waits: on the style listener's tracking loop, on the style, on layout and, when alertFlow4 holds
 * a value, on the bottom panel. The padding reserves room above for topPad and below for the panel
 * height. The function returns without moving the camera if a first wait yields null, the route
 * changed meanwhile, no usable points remain, or the camera cannot be computed.
 */
package app.ui2

import androidx.compose.runtime.MutableState
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.animation.CameraAnimationsUtils
import com.mapbox.maps.plugin.animation.MapAnimationOptions
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull
import kotlin.math.min

suspend fun fitRouteCamera(
    viewModel: DriveViewModel,
    mapView: MapView,
    panel: BottomPanel,
    topPad: Int,
    mapState: MutableState<MapUiState>,
    colors: ColorScheme,
    density: Density,
    scope: CoroutineScope
) {
    val trip = mapState.value.routeState.route ?: return

    // Read once before any waiting, and passed to the style listener.
    val wasFilterSettled = viewModel.alertFlow4.value != null
    mapView.getMapboxMap().getStyle(RouteStyleLoadedListener2(trip, colors, viewModel, density, mapView, wasFilterSettled, scope, mapState))
    // A null result, including a timeout after 5 s, abandons the fit.
    if (withTimeoutOrNull(5000L, TrackingLoop(23, viewModel, null)) == null) return
    // Identity check: a route replaced during the wait ends this run.
    if (viewModel.driveState3.value.routeState.route !== trip) return

    withTimeoutOrNull(15_000L, StyleLoadAwaiter(mapView, null))

    // Wait until the map view has been laid out
    var layoutWaits = 0
    // Polls at most 40 × 50 ms = 2 s; a width still zero falls through.
    while (mapView.width == 0 && layoutWaits < 40) {
        delay(50)
        layoutWaits++
    }
    delay(60)

    if (viewModel.alertFlow4.value != null) {
        withTimeoutOrNull(4000L, TrackingLoop(22, viewModel, null))
        // Wait until the panel reports its height
        var waitKeyboard = 0
        while (panel.height() == 0 && waitKeyboard < 20) {
            delay(50)
            waitKeyboard++
        }
        delay(150)
    }

    val h = panel.height()
    // Entries with fewer than two values are dropped; a null in either of the first two slots
    // throws.
    val bounds = trip.path.mapNotNull { list: List<Number?> ->
        if (list.size >= 2) {
            Point.fromLngLat(
                list[0]!!.toDouble(),
                list[1]!!.toDouble(),
            )
        } else {
            null
        }
    }
    if (bounds.isEmpty()) return
    // This shadows the density parameter with the display scale as a Double.
    val density = mapView.resources.displayMetrics.density.toDouble()
    val paddingTop = 72.0 * density + topPad
    val baseBottom = if (h > 0) {
        24.0 * density + h
    } else {
        density * 356.0
    }
    // Keep the bottom padding within the free height of the map
    val paddingBottom = when {
        mapView.height > 0 -> {
            // Example: density 2, topPad 24, panel 400, map 1000 gives top 168, base bottom 448,
            // free 1000 - 168 - 96 = 736, bottom 448.
            val freeHeight = mapView.height - paddingTop - 48.0 * density
            min(baseBottom, freeHeight.coerceAtLeast(0.0))
        }
        else -> baseBottom
    }
    // Any exception while computing the camera ends the function without moving the map.
    val flyTo = try {
        mapView.getMapboxMap().cameraForCoordinates(
            bounds,
            CameraOptions.Builder().bearing(0.0).pitch(0.0).build(),
            EdgeInsets(paddingTop, density * 40.0, paddingBottom, density * 40.0),
            null,
            null,
        )
    } catch (_: Exception) {
        return
    }
    CameraAnimationsUtils.getCamera(mapView).easeTo(
        flyTo,
        MapAnimationOptions.Builder().duration(600).build(),
    )
}
