/*
 * Fetches line LS01 from the loopback backend, turns its only deviation into red and orange point
 * lists, and passes them to DevRouteOverlay.updateRouteZones on a style that already has a route
 * line and a stops layer. The test then reads the overlay's GeoJSON sources and the style's layer
 * list. It checks the coordinates, the stacking between route-line and stops, the chevron image
 * and the dashing. A second call with empty lists must empty the sources.
 */
package app.map

import androidx.test.core.app.ApplicationProvider
import app.guidance.DetourLogic
import app.guidance.toPointArrays
import app.ui2.DevRouteOverlay
import backend.LoopbackBackend
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.maps.MapView
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.getLayer
import com.mapbox.maps.extension.style.layers.generated.circleLayer
import com.mapbox.maps.extension.style.layers.generated.lineLayer
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource
import com.mapbox.maps.extension.style.sources.getSourceAs
import it.arriva.pilot.data.ArrivaApi
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The red and orange lines of a stand-in deviation drawn over the route (DevRouteOverlay). */
@RunWith(RobolectricTestRunner::class)
class DetourOnMapTest {
    @get:Rule val backend = LoopbackBackend()

    @Test fun detourLinesGoAboveTheRouteLineInTheirOrder() {
        // The two !! fail the test if the fetch returns no body or the body does not decode to a
        // route.
        val route = runBlocking { ArrivaApi.decodeLine(ArrivaApi.lineFetch("LS01").second!!)!! }
        // single() fails unless the line carries exactly one deviation, and a null from toDetour
        // fails here too.
        val detour = DetourLogic.toDetour(route.deviazioni.single())!!
        val map = MapView(ApplicationProvider.getApplicationContext()).getMapboxMap()
        map.loadStyle("mapbox://styles/mapbox/navigation-day-v1")
        val style = map.getStyle()!!
        // Route and stops layers exist before the overlay is drawn, so the order check can show
        // the overlay's layers going between them rather than simply on top.
        style.addSource(geoJsonSource("route") { geometry(LineString.fromLngLats(emptyList())) })
        style.addLayer(lineLayer("route-line", "route") { lineWidth(6.0) })
        style.addSource(geoJsonSource("stops") { featureCollection(FeatureCollection.fromFeatures(emptyList())) })
        style.addLayer(circleLayer("stops", "stops") { circleRadius(8.0) })

        // Each zone is a one-element list, so the overlay draws one red and one orange line.
        val red = listOf(toPointArrays(detour.red))
        val orange = listOf(toPointArrays(detour.orange))
        DevRouteOverlay.updateRouteZones(style, red, orange, false, 2f)

        // Lines come back longitude first, from the [lat, lng] arrays.
        val redLine = FeatureCollection.fromJson(style.getSourceAs<GeoJsonSource>("dev2-red")!!.data!!)
            .features()!!.single().geometry() as LineString
        // Compared as (lng, lat) pairs, a swapped axis order would fail even though every number
        // is present.
        assertEquals(detour.red.map { it.lng to it.lat }, redLine.coordinates().map { it.longitude() to it.latitude() })
        val ids = style.getStyleLayers().map { it.id }
        // Route-line first and stops last: the overlay inserts its four layers in between, with
        // the orange casing under the orange line and the chevrons above both.
        assertEquals(
            listOf("route-line", "dev2-red", "dev2-orange-casing", "dev2-orange", "dev2-chev", "stops"),
            ids,
        )
        assertTrue(style.hasStyleImage("dev2-chev"))
        // The closed stretch is dashed (RoutePolylines' red entry), the way round is not.
        assertTrue(style.getLayer("dev2-red")!!.getPropertyValue("line-dasharray") != null)
        assertTrue(style.getLayer("dev2-orange")!!.getPropertyValue("line-dasharray") == null)

        // Nothing to show any more: the sources are emptied, the layers stay.
        DevRouteOverlay.updateRouteZones(style, emptyList(), emptyList(), false, 2f)
        // getSourceAs!! must still find the source, so emptying means a zero-feature collection,
        // not a removed source.
        assertEquals(0, FeatureCollection.fromJson(style.getSourceAs<GeoJsonSource>("dev2-orange")!!.data!!).features()!!.size)
    }
}
