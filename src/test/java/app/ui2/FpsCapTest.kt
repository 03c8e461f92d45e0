/*
 * Drives the map's frame-rate cap through a move gesture and the phone's thermal status, on a
 * 411×900 dp screen. The activity starts with the end request, so it opens with no drive, and the
 * cap starts at 30. A move gesture's start raises it to 60. After a preview route is started, a
 * SEVERE thermal status shows the heat warning once and lowers the cap again. Later changes in the
 * status move the cap without repeating the warning.
 */
package app.ui2

import android.content.Context
import android.content.Intent
import android.os.Looper
import android.os.PowerManager
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.drive.DriveMode
import app.drive.DriveViewModel
import app.drive.JourneyPhase
import app.drive.RouteState
import backend.LoopbackBackend
import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.maps.plugin.gestures.gestures
import it.arriva.pilot.MainActivity
import it.arriva.pilot.data.RouteData
import it.arriva.pilot.data.Stop
import it.arriva.pilot.data.Store
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import testsupport.Screen
import testsupport.forgetViewModelFactory
import testsupport.setupDone
import java.time.Duration
import testsupport.findMap

/** The map's frame-rate cap (FpsCapMonitor under MapContent) and the phone's heat warning. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h900dp")
class FpsCapTest {
    /**
     * A JUnit rule, so a fresh loopback backend wraps each test.
     */
    @get:Rule val backend = LoopbackBackend()
    /**
     * Kept so tearDown can close whichever activity the test started; null if none started.
     */
    private var started: ActivityController<MainActivity>? = null

    @Before fun setUp() {
        forgetViewModelFactory()
        Store(ApplicationProvider.getApplicationContext()).apply { setupDone(); turnoJson = null }
    }

    /**
     * runCatching swallows any failure while tearing down, and the null-safe calls skip a test
     * that never started an activity.
     */
    @After fun tearDown() {
        runCatching { started?.pause()?.stop()?.destroy() }
        // Idling a second of main-looper time lets work posted during destroy run before the next
        // test.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
    }

    @Test fun gesturesAndHeatSetTheMapsFrameRateAndAHotPhoneIsToldOnce() {
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(MainActivity.ACTION_ASK_END))
            .setup().also { started = it }.get()
        val screen = Screen(activity.window.decorView)
        screen.waitFor { "Home" in it }
        val map = findMap(activity.window.decorView)!!
        // A still map on a 60 Hz display draws at 30 fps, one the driver moves at 60.
        assertEquals(30, map.maximumFps)
        // toList copies the listeners before they are called. Only onMoveBegin is sent, so the
        // gesture stays begun for the rest of the test.
        map.gestures.moveListeners.toList().forEach { it.onMoveBegin(MoveGestureDetector(activity)) }
        // Run the work the gesture posted before reading the cap.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(60, map.maximumFps)

        val vm = ViewModelProvider(activity)[DriveViewModel::class.java]
        val route = RouteData(
            ref = "LS01", title = "LS01 Treviolo - Bergamo",
            path = listOf(listOf(9.60, 45.67), listOf(9.67, 45.70)),
            stops = listOf(Stop("s1", "Treviolo Centro", 45.67, 9.60), Stop("s2", "Bergamo Stazione", 45.70, 9.67)),
        )
        // The preview state is set on the view model directly, which skips the search, so "Avvia"
        // can start the drive.
        vm.updateState { copy(mode = DriveMode.PREVIEW, phase = JourneyPhase.PREVIEW, route = RouteState(data = route)) }
        screen.waitFor { "Avvia" in it }
        screen.tap("Avvia")
        screen.waitFor { it.any { t -> t.startsWith("Prossima fermata \u00b7 Treviolo Centro") } }

        // The shadowed PowerManager lets the test set the thermal status that the app reacts to.
        val power = shadowOf(activity.getSystemService(Context.POWER_SERVICE) as PowerManager)
        power.setCurrentThermalStatus(PowerManager.THERMAL_STATUS_SEVERE)
        val warning = "Telefono caldo · spostalo dal sole o togli la cover"
        screen.waitFor { warning in it }
        // The heat lowers the cap to 30 even though the gesture has begun.
        assertEquals(30, map.maximumFps)
        // Cooler, then hot again within ten minutes: the cap follows, the warning is not repeated.
        vm.pendingMessage.value = ""
        power.setCurrentThermalStatus(PowerManager.THERMAL_STATUS_LIGHT)
        // Asserted with no looper idle in between, so the cap must change within the status change
        // itself; LIGHT with the gesture still begun gives 60.
        assertEquals(60, map.maximumFps)
        power.setCurrentThermalStatus(PowerManager.THERMAL_STATUS_SEVERE)
        assertEquals("", vm.pendingMessage.value)
    }
}
