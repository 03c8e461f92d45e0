package app.ui2

import backend.LoopbackBackend
import com.mapbox.maps.MapboxMap
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.getSourceAs
import it.arriva.pilot.data.RouteCam
import it.arriva.pilot.data.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.shortLine
import testsupport.startDrive
import testsupport.startOnMap
import testsupport.findMap

/**
 * The drive map's style pieces: the route's camera alerts drawn with the route on the map's style,
 * and the night style that the NOTTE theme loads (MapStyleLoader), the route and its cameras drawn
 * on it again (RouteStyleLoadedListener); read back from the Mapbox stand-in's style.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h900dp")
class MapStyleLoadTest {
    @get:Rule val backend = LoopbackBackend()

    private val line = shortLine().copy(cams = listOf(RouteCam("redlight", 45.671, 9.60, 110.0)))

    private fun drivingMap(): Pair<MapboxMap, testsupport.Screen> {
        val (activity, screen, vm) = startOnMap()
        screen.startDrive(vm, line)
        screen.waitFor { it.any { t -> t.startsWith("Prossima fermata \u00b7 Prima") } }
        return findMap(activity.window.decorView)!!.getMapboxMap() to screen
    }

    @Test fun theDrivesCameraAlertGoesOnTheMapsStyle() {
        val style = drivingMap().first.getStyle()!!
        assertEquals("mapbox://styles/mapbox/navigation-day-v1", style.styleURI)
        assertTrue(style.styleLayerExists("cams"))
        assertTrue(style.hasStyleImage("cam67-red"))
        assertTrue("cam67-red" in style.getSourceAs<GeoJsonSource>("cams")!!.data!!)
    }

    @Test fun theNightThemeLoadsTheNightStyleWithTheRouteAndItsCamera() {
        val (map, screen) = drivingMap()
        Store(screen.root.context).themeMode = "NOTTE"
        screen.waitFor { map.getStyle()!!.styleURI == "mapbox://styles/mapbox/navigation-night-v1" }
        val night = map.getStyle()!!
        assertTrue(night.styleLayerExists("route-line"))
        assertTrue(night.styleLayerExists("stops"))
        assertTrue(night.styleLayerExists("cams"))
    }
}
