package app.map

import android.content.Intent
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.drive.DriveMode
import app.drive.DriveViewModel
import app.drive.JourneyPhase
import app.drive.RouteState
import app.guidance.DetourLogic
import app.guidance.RouteTrack
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.LineString
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.getSourceAs
import app.guidance.StopFixStore
import backend.LoopbackBackend
import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.Deviazione
import org.junit.Rule
import kotlinx.coroutines.runBlocking
import org.robolectric.shadows.ShadowToast
import com.mapbox.maps.plugin.gestures.gestures
import com.mapbox.android.gestures.MoveGestureDetector
import com.mapbox.android.gestures.StandardScaleGestureDetector
import com.mapbox.maps.plugin.locationcomponent.location
import com.mapbox.maps.plugin.logo.LogoUtils
import it.arriva.pilot.MainActivity
import it.arriva.pilot.data.RouteData
import it.arriva.pilot.data.Stop
import it.arriva.pilot.data.Store
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.Screen
import testsupport.TestDrive
import testsupport.forgetViewModelFactory
import testsupport.idleMain
import testsupport.setupDone
import testsupport.voiceVolumeUp
import java.time.Duration
import testsupport.findMap

/** The MAP step: the notification's ASK_END opens the map (MapContent); a route preview starts a drive. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h900dp")
class MapStepTest {
    @get:Rule val backend = LoopbackBackend()

    @Before fun setUp() {
        forgetViewModelFactory()
        Store(ApplicationProvider.getApplicationContext()).apply { setupDone(); turnoJson = null }
        voiceVolumeUp()
    }

    private val started = ArrayList<ActivityController<MainActivity>>()

    /**
     * The activity goes (and its frames with it): a drive left with a frame pending keeps the next
     * test's screen from ever drawing again.
     */
    @After fun tearDown() {
        started.forEach { runCatching { it.pause().stop().destroy() } }
        idleMain(Duration.ofSeconds(1))
    }

    private fun start(): MainActivity = Robolectric.buildActivity(
        MainActivity::class.java, Intent(MainActivity.ACTION_ASK_END)).setup().also { started += it }.get()

    @Test fun askEndShowsTheMapAndHomeGoesBack() {
        val root = start().window.decorView
        waitFor(root) { "Home" in it }
        val map = findMap(root)
        assertNotNull(map)
        assertEquals("mapbox://styles/mapbox/navigation-day-v1", map!!.getMapboxMap().getStyle()!!.styleURI)
        tap(root, "Home")
        waitFor(root) { "Nessun turno" in it }
    }

    @Test fun panAndPinchOnTheMapLeaveFollow() {
        val activity = start()
        val root = activity.window.decorView
        waitFor(root) { "Home" in it }
        val vm = ViewModelProvider(activity)[DriveViewModel::class.java]
        val gestures = findMap(root)!!.gestures
        assertTrue(vm.followMode.value)
        gestures.scaleListeners.toList().forEach { it.onScaleBegin(StandardScaleGestureDetector(activity)) }
        assertFalse(vm.followMode.value)
        vm.followMode.value = true
        gestures.moveListeners.toList().forEach { it.onMoveBegin(MoveGestureDetector(activity)) }
        assertFalse(vm.followMode.value)
        // The frame these changes asked for runs before the test ends: dropped with the test's
        // looper, it would leave the next test's screen waiting on its splash.
        idleMain(Duration.ZERO)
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
        // The drive's start (DestinationUpdater) names the next stop and the stops left on the HUD before any fix.
        waitFor(root) { it.any { t -> t.startsWith("Prossima fermata \u00b7 Treviolo Centro") } && "1 fermata" in it }
        assertEquals(1, vm.uiState.value.hud.stopsLeft)
        assertEquals(DriveMode.DRIVING, vm.uiState.value.mode)
        assertEquals("LS01", vm.store.danglingDrive()?.ref)
    }

    // 600 m north from Treviolo, then 600 m east: one right turn; stops at the start, 300 m on, the end.
    private val corner = RouteData(
        ref = "LX9", title = "LX9 Prova",
        path = listOf(listOf(9.60, 45.67), listOf(9.60, 45.6727), listOf(9.60, 45.6754), listOf(9.6039, 45.6754), listOf(9.6077, 45.6754)),
        stops = listOf(Stop("a", "Prima", 45.67, 9.60), Stop("b", "Seconda", 45.6727, 9.60), Stop("c", "Capolinea", 45.6754, 9.6077)),
    )

    /** The route previewed and started with "Avvia"; its track for placing fixes. */
    private fun drive(root: View, vm: DriveViewModel): RouteTrack {
        vm.updateState { copy(mode = DriveMode.PREVIEW, phase = JourneyPhase.PREVIEW, route = RouteState(data = corner)) }
        waitFor(root) { "Avvia" in it }
        tap(root, "Avvia")
        waitFor(root) { "Bandierina" in it }
        return RouteTrack(corner)
    }

    /** Fixes a second apart along [track] from [from] to [to] m at [speed] m/s ([east] m off it), as the navigation service feeds them. */
    private fun drive(vm: DriveViewModel, track: RouteTrack, from: Double, to: Double, speed: Float, east: Double = 0.0) =
        TestDrive.driveAlong(vm, track, from, to, speed, east)

    @Test fun fixesAlongTheRouteMoveTheHudToTheEndCard() {
        val activity = start()
        val root = activity.window.decorView
        val vm = ViewModelProvider(activity)[DriveViewModel::class.java]
        val track = drive(root, vm)
        // The drive keeps the screen on (and shows over the lock screen) until it ends.
        val keepOn = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
        assertTrue(activity.window.attributes.flags and keepOn != 0)
        drive(vm, track, 0.0, 100.0, 10f)
        waitFor(root) { it.any { t -> t.startsWith("Prossima fermata \u00b7 Seconda \u00b7 ") && t.endsWith(" m") } }
        // The stop layers count their colours from the trip's stop (StyleLoadListener, on the drive's stop change).
        val stopIndex = vm.uiState.value.trip.stopIndex
        assertTrue(stopIndex > 0)
        val stopColor = findMap(root)!!.getMapboxMap().getStyle()!!.getStyleLayerProperty("stops", "circle-color").value.toJson()
        assertTrue(stopColor, """["<",["get","i"],$stopIndex]""" in stopColor)
        drive(vm, track, 110.0, 350.0, 10f)
        waitFor(root) { it.any { t -> Regex("Svolta a destra tra \\d+ m").matches(t) } && it.any { t -> t.startsWith("Svolta a destra \u00b7 Fermata Capolinea \u00b7 ") && t.endsWith(" m") } }
        // From 10 to 6 m/s in a second: one firm (not harsh) braking, one point off the score; the
        // terminus is reached at its end.
        drive(vm, track, 356.0, track.totalLength - 5, 6f)
        waitFor(root) { "CORSA FINITA \u00b7 LX9" in it && "99" in it && "/ 100 guida dolce" in it && "Frenate brusche" in it && "0, decise: 1" in it }
        tap(root, "Chiudi")
        waitFor(root) { "Home" in it && "/ 100 guida dolce" !in it }
        assertEquals(DriveMode.HOME, vm.uiState.value.mode)
        assertEquals(0, activity.window.attributes.flags and keepOn)
    }

    @Test fun theDrivePanelKeepsTheMapsLogoClear() {
        val activity = start()
        val root = activity.window.decorView
        val vm = ViewModelProvider(activity)[DriveViewModel::class.java]
        waitFor(root) { "Home" in it }
        val map = findMap(root)!!
        val logo = LogoUtils.getLogo(map)
        val dp = activity.resources.displayMetrics.density
        waitFor(root) { logo.settings.marginRight == 20f * dp }
        drive(root, vm)
        // DrivingCameraSync: 8 dp over the panel's edge (its 220 dp camera padding).
        waitFor(root) { logo.settings.marginRight == 12f * dp }
        val y = IntArray(2).also { map.getLocationInWindow(it) }[1]
        assertTrue(logo.settings.marginTop >= 228f * dp - y - 1)
    }

    @Test fun theBusPuckWhileDrivingIsTheGlowingDot() {
        val activity = start()
        val root = activity.window.decorView
        val vm = ViewModelProvider(activity)[DriveViewModel::class.java]
        val track = drive(root, vm)
        drive(vm, track, 0.0, 100.0, 10f)
        val location = findMap(root)!!.location
        waitFor(root) { location.settings.locationPuck.bearingImage != null }
        assertTrue(location.settings.enabled)
        // LocationPuckUpdater's active puck: a 76 dp bitmap (a pin marker would be smaller).
        val size = (76f * activity.resources.displayMetrics.density).toInt()
        assertEquals(size, location.settings.locationPuck.bearingImage!!.bitmap!!.width)
    }

    @Test fun aFixFarOffTheRouteShowsOffRoute() {
        val activity = start()
        val root = activity.window.decorView
        val vm = ViewModelProvider(activity)[DriveViewModel::class.java]
        val track = drive(root, vm)
        // On the line, then 200 m beside it.
        drive(vm, track, 0.0, 100.0, 10f)
        drive(vm, track, 110.0, 250.0, 10f, east = 200.0)
        waitFor(root) { "Fuori percorso (200 m)" in it }
    }

    @Test fun driveButtonsMuteListStopsAndEndTheDrive() {
        val activity = start()
        val root = activity.window.decorView
        val vm = ViewModelProvider(activity)[DriveViewModel::class.java]
        val track = drive(root, vm)
        drive(vm, track, 0.0, 100.0, 10f)
        // The voice icon (VoiceAnnouncementButton) beside "Voce".
        waitFor(root) { "Annunci vocali" in it }
        tap(root, "Voce")
        waitFor(root) { "Voce" !in it && "Annunci vocali" !in it }
        assertTrue(vm.voiceMuted.value)
        // Its banner turns the voice back on.
        tap(root, "Riattiva gli annunci vocali")
        waitFor(root) { "Voce" in it && "Voce spenta" !in it }
        assertFalse(vm.voiceMuted.value)
        tap(root, "Fermate")
        // The route sheet lists the route's stops.
        waitFor(root) { texts -> texts.any { it.startsWith("Andata \u00b7 3 fermate") } && "Seconda" in texts }
        tap(root, "Termina")
        waitFor(root) { "Home" in it }
        assertEquals(DriveMode.HOME, vm.uiState.value.mode)
    }

    @Test fun bandierinaMovesTheNearestStopToTheBusAndKeepsIt() {
        val activity = start()
        val root = activity.window.decorView
        val vm = ViewModelProvider(activity)[DriveViewModel::class.java]
        val track = drive(root, vm)
        StopFixStore.fixes = emptyList()
        // Reports are 20 s apart, counted on the elapsed clock from its start.
        idleMain(Duration.ofSeconds(21))
        try {
            // Standing 12 m past the second stop.
            drive(vm, track, 312.0, 312.0, 0f)
            tap(root, "Bandierina")
            idleMain(Duration.ZERO)
            assertEquals("Segnalato: la fermata \u00e8 qui", ShadowToast.getTextOfLatestToast())
            val moved = vm.uiState.value.trip.route!!.stops[1]
            assertEquals(track.pointAtOffset(312.0).lat, moved.lat!!, 1e-6)
            assertEquals(listOf("seconda"), StopFixStore.fixes.map { it.name })
        } finally {
            StopFixStore.fixes = emptyList()
        }
    }

    /** LS01 from the stand-in previewed, started with "Avvia" and driven 10 m: its deviation asks to be followed. */
    private fun askDeviation(root: View, vm: DriveViewModel): Pair<RouteData, Deviazione> {
        val ls01 = runBlocking { ArrivaApi.decodeLine(ArrivaApi.lineFetch("LS01").second!!)!! }
        val dev = ls01.deviazioni.single()
        vm.updateState { copy(mode = DriveMode.PREVIEW, phase = JourneyPhase.PREVIEW, route = RouteState(data = ls01)) }
        waitFor(root) { "Avvia" in it }
        tap(root, "Avvia")
        drive(vm, RouteTrack(ls01), 10.0, 10.0, 8f)
        waitFor(root) { "Deviazione: ${dev.titolo}" in it }
        return ls01 to dev
    }

    @Test fun aDeviationOnTheLineAsksAndYesDrivesTheDetour() {
        // The detour's lines sit on the plain route line, which the night palette draws.
        Store(ApplicationProvider.getApplicationContext()).themeMode = "NOTTE"
        val activity = start()
        val root = activity.window.decorView
        val vm = ViewModelProvider(activity)[DriveViewModel::class.java]
        val (ls01, dev) = askDeviation(root, vm)
        tap(root, "S\u00ec")
        waitFor(root) { vm.uiState.value.trip.route !== ls01 }
        // The alert overlay (AlertOverlayContent) tells the driver that the bus is on the detour.
        waitFor(root) { "Deviazione in corso" in it }
        assertTrue(vm.uiState.value.trip.suppressedStops.isNotEmpty())
        assertTrue(dev.key in vm.devStore.accepted())
        // The map shows the closed stretch in red and the way round in orange, as the server sent them.
        val detour = DetourLogic.toDetour(dev)!!
        val style = findMap(root)!!.getMapboxMap().getStyle()!!
        for ((id, line) in listOf("dev2-red" to detour.red, "dev2-orange" to detour.orange)) {
            val drawn = FeatureCollection.fromJson(style.getSourceAs<GeoJsonSource>(id)!!.data!!).features()!!.single().geometry() as LineString
            assertEquals(line.map { it.lng to it.lat }, drawn.coordinates().map { it.longitude() to it.latitude() })
        }
        assertTrue(style.styleLayerExists("dev2-orange"))
    }

    /** "No" puts the question away for the drive: the bus goes on along the line as it is. */
    @Test fun noToTheDeviationKeepsTheLine() {
        val activity = start()
        val root = activity.window.decorView
        val vm = ViewModelProvider(activity)[DriveViewModel::class.java]
        val (ls01, dev) = askDeviation(root, vm)
        tap(root, "No")
        drive(vm, RouteTrack(ls01), 20.0, 60.0, 8f)
        Screen(root).idle(Duration.ofSeconds(2))
        assertFalse(texts(root).toString(), "Deviazione: ${dev.titolo}" in texts(root))
        assertTrue(vm.uiState.value.trip.route === ls01)
        assertFalse(dev.key in vm.devStore.accepted())
    }

    private fun waitFor(root: View, done: (List<String>) -> Boolean) = Screen(root).waitFor(done)

    private fun texts(root: View) = Screen(root).texts()

    private fun tap(root: View, text: String) = Screen(root).tap(text)
}
