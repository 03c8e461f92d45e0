package app.map

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.drive.DriveMode
import app.drive.DriveViewModel
import app.drive.JourneyPhase
import app.drive.RouteState
import com.mapbox.maps.MapView
import it.arriva.pilot.MainActivity
import it.arriva.pilot.data.RouteData
import it.arriva.pilot.data.Stop
import it.arriva.pilot.data.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import testsupport.semanticsNodes
import java.time.Duration

/** The MAP step: the notification's ASK_END opens the map (MapContent); a route preview starts a drive. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h900dp")
class MapStepTest {
    @Before fun setUp() {
        // robolectric#6251: forget the first test's view-model factory (and its store).
        ViewModelProvider.AndroidViewModelFactory::class.java.getDeclaredField("_instance")
            .apply { isAccessible = true }.set(null, null)
        Store(ApplicationProvider.getApplicationContext()).apply {
            onboardingDone = true; lastSeenVer = 114; driverName = "10234"; consentDone = true; turnoJson = null
        }
    }

    private fun start(): MainActivity = Robolectric.buildActivity(
        MainActivity::class.java, Intent(MainActivity.ACTION_ASK_END)).setup().get()

    @Test fun askEndShowsTheMapAndHomeGoesBack() {
        val root = start().window.decorView
        waitFor(root) { "Home" in it }
        val map = findMap(root)
        assertNotNull(map)
        assertEquals("mapbox://styles/mapbox/navigation-day-v1", map!!.getMapboxMap().getStyle()!!.styleURI)
        tap(root, "Home")
        waitFor(root) { "Nessun turno" in it }
    }

    @Test fun previewDrawsTheRouteAndAvviaStartsTheDrive() {
        val activity = start()
        val root = activity.window.decorView
        val vm = ViewModelProvider(activity)[DriveViewModel::class.java]
        val route = RouteData(
            ref = "LS01", title = "LS01 Treviolo - Bergamo",
            path = listOf(listOf(9.60, 45.67), listOf(9.65, 45.69), listOf(9.67, 45.70)),
            stops = listOf(Stop("s1", "Treviolo Centro", 45.67, 9.60), Stop("s2", "Bergamo Stazione", 45.70, 9.67)),
        )
        vm.updateState { copy(mode = DriveMode.PREVIEW, phase = JourneyPhase.PREVIEW, route = RouteState(data = route)) }
        waitFor(root) { "Avvia" in it }
        val style = findMap(root)!!.getMapboxMap().getStyle()!!
        assertTrue(style.styleLayerExists("route-casing"))
        assertTrue(style.styleLayerExists("stops"))
        tap(root, "Avvia")
        waitFor(root) { "Prossima fermata: Treviolo Centro" in it }
        assertEquals(DriveMode.DRIVING, vm.uiState.value.mode)
        assertEquals("LS01", vm.store.danglingDrive()?.ref)
    }

    private fun findMap(v: View): MapView? {
        if (v is MapView) return v
        if (v is ViewGroup) for (i in 0 until v.childCount) findMap(v.getChildAt(i))?.let { return it }
        return null
    }

    private fun waitFor(root: View, done: (List<String>) -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done(texts(root)) && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertTrue(texts(root).toString(), done(texts(root)))
    }

    private fun texts(root: View) = semanticsNodes(root).mapNotNull { n ->
        n.config.getOrNull(SemanticsProperties.Text)?.joinToString(" ") { it.text }
    }

    /** Clicks the node showing text, or the nearest clickable node above it. */
    private fun tap(root: View, text: String) {
        var n: SemanticsNode? = semanticsNodes(root).first { s ->
            s.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true
        }
        while (n != null) {
            n.config.getOrNull(SemanticsActions.OnClick)?.action?.let { it(); return }
            n = n.parent
        }
        error("no clickable node")
    }
}
