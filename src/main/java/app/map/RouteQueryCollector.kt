/*
 * Collects navigation frames and, while the vehicle is off the route and moving, asks the map for
 * rendered road line features around the vehicle's screen position. The Ref objects are shared
 * across every emit: one throttles queries, one caches the qualifying layer IDs, and one is passed
 * on to QueryResultCallback together with the frame, the query time and the chosen course. The
 * query is asynchronous, so results arrive later through that callback.
 */
package app.map

import android.os.SystemClock
import app.drive.DriveViewModel
import app.drive.NavFrame
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.RenderedQueryGeometry
import com.mapbox.maps.RenderedQueryOptions
import com.mapbox.maps.ScreenBox
import com.mapbox.maps.ScreenCoordinate
import com.mapbox.maps.StyleObjectInfo
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.FlowCollector

class RouteQueryCollector(
    val state: RouteQueryState,
    val lastQueryTime: Ref.LongRef,
    val layerIds: Ref.ObjectRef<List<String>>,
    val mapView: MapView,
    val lastResultTime: Ref.LongRef,
    val viewModel: DriveViewModel,
) : FlowCollector<NavFrame?> {
    override suspend fun emit(value: NavFrame?) {
        // A missing frame or one that is on the route clears state.inFlight and skips querying.
        if (value == null || value.onRoute) {
            state.inFlight = false
            return
        }
        // Slow frames are dropped before the throttle, so they do not reset lastQueryTime.
        if (value.speed < 1.2) return
        val now = SystemClock.elapsedRealtime()
        // At most one query every 320 ms
        if (now - lastQueryTime.element < 320L) return

        // Stamped before any later early return, so a frame that fails at style lookup or
        // projection still uses up its 320 ms slot.
        lastQueryTime.element = now

        val layers = layerIds.element
        // Layer IDs are built lazily from the style: only line layers whose id starts with road-,
        // tunnel- or bridge- and contains none of the excluded way words. If the style is not
        // loaded yet, the frame is dropped and the next one tries again. An empty filtered list is
        // cached as empty, so the scan repeats on later queries.
        if (layers.isEmpty()) {
            val style = mapView.getMapboxMap().getStyle() ?: return
            val list = style.getStyleLayers()
            val arrayList = ArrayList<StyleObjectInfo>()
            for (layer in list) {
                val info = layer
                if (info.type != "line") continue
                val id = info.id
                if (RouteUtils.roadPrefixPattern.containsMatchIn(id) && !RouteUtils.excludedWayPattern.containsMatchIn(id)) {
                    arrayList.add(layer)
                }
            }
            layerIds.element = arrayList.map { it.id }
            val idList = layerIds.element

            if (idList.isEmpty()) return
        }

        val screen: ScreenCoordinate
        // If projecting the frame's position to screen pixels throws, the frame is dropped.
        try {
            screen = mapView.getMapboxMap().pixelForCoordinate(
                Point.fromLngLat(value.lng, value.lat)
            )
        } catch (e: Exception) {
            return
        }

        // A 110 px square centred on the projected point, e.g. screen (200, 300) gives the box
        // (145, 245)–(255, 355).
        val box = ScreenBox(
            ScreenCoordinate(screen.x - 55.0, screen.y - 55.0),
            ScreenCoordinate(screen.x + 55.0, 55.0 + screen.y),
        )
        val course = if (value.speed >= 1.2) value.course else value.heading

        // now travels with the callback, so the result can be matched to the moment its query was
        // issued.
        mapView.getMapboxMap().queryRenderedFeatures(
            RenderedQueryGeometry(box),
            RenderedQueryOptions(layerIds.element, null),
            QueryResultCallback(
                value,
                now,
                lastResultTime,
                state,
                course,
                viewModel,
            )
        )
    }
}
