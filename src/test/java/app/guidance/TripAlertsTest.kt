package app.guidance

import it.arriva.pilot.data.RouteCam
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testsupport.TestDrive

/** The trip's spoken alerts, fed by the guidance engine a fix a second. */
@RunWith(RobolectricTestRunner::class)
class TripAlertsTest {
    // 2 km due north, a stop every 500 m, a 50 km/h speed camera at 1 km.
    private val route = TestDrive.northRoute("LT1", 2000, 500,
        cams = listOf(RouteCam("speed", 45.60 + 1000 * TestDrive.DEG_PER_M, 9.60, 1000.0, 50)))

    /** The route started with the camera alerts [on] (the settings' "Avvisi telecamere") and driven to 900 m: what was said. */
    private fun drive(vm: app.drive.DriveViewModel, on: Boolean): Set<String> {
        vm.store.camAlerts = on
        vm.guidance.start(route, null)
        val said = LinkedHashSet<String>()
        var north = 0.0
        while (north <= 900.0) {
            TestDrive.feed(vm, north)
            said.addAll(TestDrive.spoken(vm))
            north += 12.5
        }
        return said
    }

    @Test fun aSpeedCameraAheadIsSaidAndShownOnTheChip() {
        val vm = TestDrive.newViewModel()
        val said = drive(vm, true)
        assertTrue(said.toString(), said.any { it.startsWith("Autovelox, limite 50, tra ") && it.endsWith(" metri") })
        val chip = vm.guidance.navigator.navState.tripState.value?.text.orEmpty()
        assertTrue(chip, chip.startsWith("Autovelox 50 \u00b7 ") && chip.endsWith(" m"))
    }

    /** With the camera alerts off in the settings the camera is neither said nor shown. */
    @Test fun withTheCameraAlertsOffTheCameraIsNeitherSaidNorShown() {
        val vm = TestDrive.newViewModel()
        val said = drive(vm, false)
        assertTrue(said.toString(), said.none { it.startsWith("Autovelox") })
        assertFalse(vm.guidance.navigator.navState.tripState.value?.text.orEmpty().startsWith("Autovelox"))
    }
}
