package app.map

import androidx.test.core.app.ApplicationProvider
import app.drive.DriveMode
import app.drive.JourneyPhase
import app.drive.RouteState
import it.arriva.pilot.data.RouteData
import it.arriva.pilot.data.Stop
import it.arriva.pilot.data.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.startOnMap
import testsupport.findMap

/** A previewed route gets the preview map (RouteMap): its heading and stage, the fitted frame, cleared on leaving. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h900dp")
class RoutePreviewMapTest {
    @Test fun previewShowsTheRoutesStageAndFitsItsFrame() {
        val (activity, screen, vm) = startOnMap()
        val route = RouteData(
            ref = "LS01", title = "LS01 Treviolo - Bergamo", departure = "06:40", arrival = "07:02",
            path = listOf(listOf(9.60, 45.67), listOf(9.65, 45.69), listOf(9.67, 45.70)),
            stops = listOf(Stop("s1", "Treviolo Centro", 45.67, 9.60), Stop("s2", "Bergamo Stazione", 45.70, 9.67)),
        )
        vm.updateState { copy(mode = DriveMode.PREVIEW, phase = JourneyPhase.PREVIEW, route = RouteState(data = route)) }
        screen.waitFor {
            "LS01 Treviolo - Bergamo · 06:40 \u2192 07:02" in it && "Treviolo Centro \u2192 Bergamo Stazione" in it &&
                "PREPARO IL PERCORSO · LS01" in it && vm.activePreview.value != null
        }
        // The preview sheet's height is kept for the fit (its bottom padding).
        assertTrue(Store(ApplicationProvider.getApplicationContext()).previewSheetPx > 0)
        val frame = vm.activePreview.value!!
        assertSame(route, frame.route)
        // The map's camera is the fitted frame, centred between the route's ends east to west.
        val camera = findMap(activity.window.decorView)!!.getMapboxMap().cameraState
        assertEquals(frame.target.lat, camera.center.latitude(), 1e-9)
        assertEquals(frame.target.zoom, camera.zoom, 1e-9)
        assertEquals(9.635, frame.target.lng, 0.01)

        screen.tap("Annulla")
        screen.waitFor { "Nessun turno" in it }
        assertNull(vm.activePreview.value)
    }
}
