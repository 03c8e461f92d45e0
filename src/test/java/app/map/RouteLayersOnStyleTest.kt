/*
 * Checks what the map code's builders put on a Mapbox style by reading sources, layers and layer
 * properties back from that style. Each test loads a fresh style on a new MapView, adds a source
 * and layers built by RouteSourceBuilder, RoundLineStyle, GeoJsonSetup or StopTargetLayer, then
 * asserts on the stored values and the layer order. The last test checks that StyleLoadAwaiter
 * suspends until a style load completes.
 */
package app.map

import androidx.test.core.app.ApplicationProvider
import app.ui2.GeoJsonSetup
import app.ui2.StyleLoadAwaiter
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.addLayerBelow
import com.mapbox.maps.extension.style.layers.generated.circleLayer
import com.mapbox.maps.extension.style.layers.generated.lineLayer
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource
import com.mapbox.maps.extension.style.sources.getSourceAs
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The route line and the stop ring that the map code puts on the map style, read back from the
 * Mapbox stand-in's style.
 */
@RunWith(RobolectricTestRunner::class)
class RouteLayersOnStyleTest {
    // A short route through Brescia, longitude first.
    private val route = LineString.fromLngLats(listOf(
        Point.fromLngLat(10.2118, 45.5416),
        Point.fromLngLat(10.2200, 45.5450),
        Point.fromLngLat(10.2305, 45.5390),
    ))

    /**
     * The result is only usable if the style is available as soon as loadStyle returns; otherwise
     * getStyle gives null and the !! throws.
     */
    private fun loadedStyle(): Style {
        val mapView = MapView(ApplicationProvider.getApplicationContext())
        mapView.getMapboxMap().loadStyle("mapbox://styles/mapbox/navigation-day-v1")
        return mapView.getMapboxMap().getStyle()!!
    }

    /**
     * Each route vertex becomes a point feature with its index as the number property "i" (0, 1,
     * 2). The stop-ring filter matches against this property.
     */
    private fun stops(): FeatureCollection = FeatureCollection.fromFeatures(
        route.coordinates().mapIndexed { i, p -> Feature.fromGeometry(p).also { it.addNumberProperty("i", i) } }
    )

    @Test fun routeLineGoesOnTheStyleWithLineMetricsAndRoundEnds() {
        val style = loadedStyle()
        // RouteSourceBuilder acts as the source's builder block, and mode 1 is what turns line
        // metrics on here.
        style.addSource(geoJsonSource("route", RouteSourceBuilder(route, 1)))
        style.addLayer(lineLayer("route-line", "route", RoundLineStyle("#00BECD", 0.9)))

        val src = style.getSourceAs<GeoJsonSource>("route")!!
        // The source holds the route geometry unchanged, so its JSON matches the LineString's own
        // JSON.
        assertEquals(route.toJson(), src.data)
        // Line-progress expressions need line metrics, which only mode 0 leaves off.
        assertEquals(true, src.lineMetrics)
        // Mode 0 leaves the flag unset (null), not false.
        assertNull(geoJsonSource("plain", RouteSourceBuilder(route, 0)).lineMetrics)

        // Exactly one layer is listed, so the freshly loaded style contributes no layers of its
        // own here.
        assertEquals(listOf("route-line"), style.getStyleLayers().map { it.id })
        assertEquals("line", style.getStyleLayers()[0].type)
        // Reads a property's raw contents from the style, not from the layer builder, so the
        // checks show what the style actually stored.
        fun prop(name: String) = style.getStyleLayerProperty("route-line", name).value.contents
        assertEquals("#00BECD", prop("line-color"))
        assertEquals(0.9, prop("line-opacity"))
        assertEquals("round", prop("line-cap"))
        assertEquals("round", prop("line-join"))
    }

    /**
     * The ring layer's filter and paint come from StopTargetLayer. The stops source is built from
     * three features, indexed 0 to 2.
     */
    @Test fun stopRingSitsBelowTheStopsAndMatchesOnlyTheSelectedStop() {
        val style = loadedStyle()
        // The colour asserted below is the one StopTargetLayer takes from this palette.
        val palette = ColorScheme(false, false)
        style.addSource(geoJsonSource("stops", GeoJsonSetup(stops(), 0)))
        style.addLayer(circleLayer("stops", "stops") { circleRadius(8.0) })
        // Inserting below "stops" draws the ring under the stop circles. The layer list runs from
        // bottom to top, hence the expected order.
        style.addLayerBelow(circleLayer("stops-target", "stops", StopTargetLayer(1, true, palette)), "stops")

        // All three features survive GeoJsonSetup, so the filter has features to choose from.
        assertEquals(3, FeatureCollection.fromJson(style.getSourceAs<GeoJsonSource>("stops")!!.data!!).features()!!.size)
        assertEquals(listOf("stops-target", "stops"), style.getStyleLayers().map { it.id })
        fun prop(name: String) = style.getStyleLayerProperty("stops-target", name).value
        // With a selection, the filter compares each feature's "i" with the index given to
        // StopTargetLayer, so it matches only the second stop.
        assertEquals("""["==",["get","i"],1]""", prop("filter").toJson())
        // The ring's radius of 22 is wider than the stops' 8, so it shows around the circle drawn
        // above it.
        assertEquals(22.0, prop("circle-radius").contents)
        assertEquals("#0FB97E", prop("circle-color").contents)

        // Without a selection the filter asks for stop -1, which no feature has.
        val unselected = loadedStyle()
        unselected.addSource(geoJsonSource("stops", GeoJsonSetup(stops(), 0)))
        unselected.addLayer(circleLayer("stops-target", "stops", StopTargetLayer(1, false, palette)))
        assertEquals("""["==",["get","i"],-1]""",
            unselected.getStyleLayerProperty("stops-target", "filter").value.toJson())
    }

    /**
     * UNDISPATCHED runs the coroutine at once, up to await's first suspension, before launch
     * returns. The false check therefore proves that await suspends while no style has loaded.
     */
    @Test fun styleAwaiterResumesOnlyOnceTheStyleHasLoaded() = runBlocking {
        val mapView = MapView(ApplicationProvider.getApplicationContext())
        var resumed = false
        val job = launch(start = CoroutineStart.UNDISPATCHED) {
            StyleLoadAwaiter(mapView).await()
            resumed = true
        }
        assertFalse(resumed)
        mapView.getMapboxMap().loadStyle("mapbox://styles/mapbox/navigation-night-v1")
        // join waits for the resume that the style load triggers, and it would block forever if
        // await never resumed.
        job.join()
        assertTrue(resumed)
    }
}
