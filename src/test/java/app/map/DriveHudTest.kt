package app.map

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.drive.AUTOSTART_MS
import app.drive.DriveMode
import app.drive.DriveViewModel
import app.drive.JourneyPhase
import app.drive.RouteState
import app.drive.endCard
import app.guidance.RouteTrack
import backend.LoopbackBackend
import it.arriva.pilot.MainActivity
import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.RouteCam
import it.arriva.pilot.data.RouteData
import it.arriva.pilot.data.RouteHazard
import it.arriva.pilot.data.Stop
import it.arriva.pilot.data.Store
import it.arriva.pilot.data.Turno
import it.arriva.pilot.data.TurnoRun
import it.arriva.pilot.data.Weather
import it.arriva.pilot.data.WeatherDay
import it.arriva.pilot.data.WeatherRow
import it.arriva.pilot.data.appJson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.MiddayClock
import testsupport.Screen
import testsupport.TestDrive
import testsupport.forgetViewModelFactory
import testsupport.setupDone
import testsupport.voiceVolumeUp
import java.time.Duration
import java.time.LocalDate
import java.time.LocalTime
import java.time.format.DateTimeFormatter

/** The drive's HUD on the map: speed sign, arrival card, alerts, back, the next run. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h900dp")
class DriveHudTest {
    @get:Rule val backend = LoopbackBackend()
    // The departures and runs, 30 minutes before to 50 after now, stay on today.
    @get:Rule val clock = MiddayClock()

    private fun hhmm(minutesFromNow: Long) = LocalTime.now().plusMinutes(minutesFromNow).format(DateTimeFormatter.ofPattern("HH:mm"))

    // 600 m north from Treviolo: 30 km/h over the first 400 m, a speed camera at 200 m, a road reported closed at 250 m.
    private fun route(departure: String = "") = RouteData(
        ref = "LX9", title = "LX9 Prova", departure = departure, stopTimes = listOf(0, 60, 120),
        path = listOf(listOf(9.60, 45.67), listOf(9.60, 45.6727), listOf(9.60, 45.6754)),
        stops = listOf(Stop("a", "Prima", 45.67, 9.60), Stop("b", "Seconda", 45.6727, 9.60), Stop("c", "Capolinea", 45.6754, 9.60)),
        limits = listOf(listOf(0.0, 400.0, 30.0)),
        cams = listOf(RouteCam(kind = "speed", s = 200.0, maxspeed = 50)),
        hazards = listOf(RouteHazard(cum = 250.0, kind = "report", text = "closed")),
    )

    private lateinit var screen: Screen
    private lateinit var vm: DriveViewModel
    private lateinit var track: RouteTrack

    @Before fun setUp() {
        forgetViewModelFactory()
        Store(ApplicationProvider.getApplicationContext()).apply { setupDone(); turnoJson = null }
        voiceVolumeUp()
    }

    /** The map from ASK_END, [data] previewed and started with "Avvia". */
    private fun drive(data: RouteData, prepare: () -> Unit = {}): MainActivity {
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(MainActivity.ACTION_ASK_END)).setup().get()
        screen = Screen(activity.window.decorView)
        vm = ViewModelProvider(activity)[DriveViewModel::class.java]
        prepare()
        vm.updateState { copy(mode = DriveMode.PREVIEW, phase = JourneyPhase.PREVIEW, route = RouteState(data = data)) }
        screen.tap("Avvia")
        screen.waitFor { "Bandierina" in it }
        track = RouteTrack(data)
        return activity
    }

    /** Fixes a second apart from [from] to [to] m at [speed] m/s, as the navigation service feeds them. */
    private fun drive(from: Double, to: Double, speed: Float) = TestDrive.driveAlong(vm, track, from, to, speed)

    @Test fun speedSignArrivalCardAndAlertsFollowTheFix() {
        // Ten minutes behind the schedule.
        drive(route(departure = hhmm(-10)))
        drive(0.0, 100.0, 10f)
        screen.waitFor {
            "36" in it && "limite 30" in it && "Fermata" in it && "Autovelox 50 \u00b7 100 m" in it &&
                it.any { t -> t.startsWith("ritardo ") } &&
                // The schedule's time to the terminus: its clock and minutes.
                it.any { t -> Regex("\\d\\d:\\d\\d").matches(t) } && it.any { t -> Regex("\\d+ min").matches(t) }
        }
        // The overlay shows one alert at a time: past the camera, the road reported closed ahead.
        drive(110.0, 220.0, 10f)
        screen.waitFor { it.any { t -> t.startsWith("Strada chiusa \u00b7 ") } && it.none { t -> t.startsWith("Autovelox") } }
    }

    @Test fun theTrackingLoopMarksTheGpsLostAfterTenSilentSeconds() {
        drive(route())
        drive(0.0, 50.0, 10f)
        assertFalse(vm.uiState.value.hud.gpsStale)
        // No fix for 16 s: the loop's silence check, every 3 s, marks the GPS lost past 10 s.
        screen.idle(Duration.ofSeconds(16))
        assertTrue(vm.uiState.value.hud.gpsStale)
    }

    @Test fun backWhileDrivingAsksToCloseTheGuide() {
        val activity = drive(route())
        activity.onBackPressedDispatcher.onBackPressed()
        screen.waitFor { "Chiudi la guida?" in it }
        activity.onBackPressedDispatcher.onBackPressed()
        screen.waitFor { "Chiudi la guida?" !in it }
        assertEquals(DriveMode.DRIVING, vm.uiState.value.mode)
    }

    @Test fun continuaOnTheCloseQuestionKeepsDriving() {
        val activity = drive(route())
        activity.onBackPressedDispatcher.onBackPressed()
        screen.tap("Continua")
        screen.waitFor { "Chiudi la guida?" !in it }
        assertEquals(DriveMode.DRIVING, vm.uiState.value.mode)
    }

    /** A line driven by hand to its terminus: the end card asks "Fai ritorno?", and "Sì" drives its return leg. */
    @Test fun theTerminusOfALineDrivenByHandOffersItsReturnLeg() {
        val back = route().let { it.copy(title = "LX9 Ritorno", direction = "R", path = it.path.reversed(), stops = it.stops.reversed()) }
        drive(route())
        vm.routes = listOf(route(), back)
        drive(0.0, track.totalLength - 5, 10f)
        screen.waitFor { "CAPOLINEA" in it && "Fai ritorno?" in it }
        screen.tap { n -> n.config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text }?.startsWith("S\u00ec") == true }
        screen.waitFor { vm.uiState.value.mode == DriveMode.DRIVING && vm.uiState.value.trip.route?.direction == "R" }
    }

    @Test fun theShiftsWeatherWarnsOnTheDrive() {
        val today = LocalDate.now().toString()
        Store(ApplicationProvider.getApplicationContext()).turnoJson =
            ArrivaApi.encodeTurno(Turno(turno = "412", date = today, runs = listOf(TurnoRun(n = 1, sigla = "101", line = "LX9", dep = "06:40", arr = "07:02"))))
        // The shift's weather fetched within the hour: fog on its run.
        val day = WeatherDay(date = today, rows = listOf(WeatherRow(n = 1, dep = "06:40", fog = true)), fetchedAt = System.currentTimeMillis())
        drive(route()) {
            vm.getPrefs().edit().putString(Weather.cacheKey(today), appJson.encodeToString(WeatherDay.serializer(), day)).commit()
            vm.updateHome()
        }
        screen.waitFor { "Attenzione \u00b7 nebbia" in it && "Nebbia su alcune corse" in it }
    }

    /** Run 1 of today's turno driven to its terminus: the end card offers run 2 (line LS01). */
    private fun endTurnoRun() {
        val run1 = TurnoRun(n = 1, sigla = "101", line = "LX9", dep = hhmm(-30), arr = hhmm(-1), from = "Prima", to = "Capolinea")
        val run2 = TurnoRun(n = 2, sigla = "102", line = "LS01", dep = hhmm(20), arr = hhmm(50), from = "TREVIOLO CENTRO", to = "BERGAMO", planId = "P2")
        Store(ApplicationProvider.getApplicationContext()).turnoJson =
            ArrivaApi.encodeTurno(Turno(turno = "412", date = LocalDate.now().toString(), runs = listOf(run1, run2)))
        drive(route())
        vm.updateHome()
        vm.currentRun = run1
        drive(0.0, track.totalLength - 5, 10f)
        screen.waitFor { "Apro la prossima corsa?" in it && "S\u00ec, apri 102" in it }
    }

    @Test fun theLastRunOfTheTurnoEndsOnTheEndOfTurnoCard() {
        val run1 = TurnoRun(n = 1, sigla = "101", line = "LX9", dep = hhmm(-30), arr = hhmm(-1), from = "Prima", to = "Capolinea")
        Store(ApplicationProvider.getApplicationContext()).turnoJson =
            ArrivaApi.encodeTurno(Turno(turno = "412", date = LocalDate.now().toString(), runs = listOf(run1)))
        drive(route())
        vm.updateHome()
        vm.currentRun = run1
        drive(0.0, track.totalLength - 5, 10f)
        screen.waitFor { "FINE TURNO" in it && "CAPOLINEA" !in it }
    }

    /** While the end card offers run 2, its line is loaded for the card (EndCardRouteLoader). */
    @Test fun theEndCardLoadsTheNextRunsRoute() {
        endTurnoRun()
        // The driver touches the screen: the card stays while its route loads (the autostart,
        // 15 s on the test's clock, would otherwise race the load's real-time network work).
        vm.cancelAutoStart()
        screen.waitFor { vm.endCardReady }
        assertEquals("LS01", vm.endCardRoute?.ref)
        assertTrue(vm.endCard!!.ready)
    }

    @Test fun theEndOfATurnoRunOffersTheNextOneAndStartsItOnItsOwn() {
        endTurnoRun()
        screen.idle(Duration.ofMillis(AUTOSTART_MS + 500))
        screen.waitFor { vm.uiState.value.mode == DriveMode.DRIVING && vm.uiState.value.trip.route?.ref == "LS01" }
    }

    @Test fun theEndCardsNoDeclinesTheNextRun() {
        endTurnoRun()
        screen.tap("No")
        screen.waitFor { "Apro la prossima corsa?" !in it }
        assertEquals(null, vm.pendingAutoStart)
        assertEquals("LX9", vm.uiState.value.trip.route?.ref)
    }

    @Test fun aTouchOnTheScreenKeepsTheNextRunFromStartingOnItsOwn() {
        endTurnoRun()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            screen.root.dispatchTouchEvent(MotionEvent.obtain(0L, SystemClock.uptimeMillis(), action, 20f, 300f, 0))
        }
        screen.idle(Duration.ofMillis(AUTOSTART_MS + 500))
        assertEquals(null, vm.pendingAutoStart)
        assertEquals("LX9", vm.uiState.value.trip.route?.ref)
    }
}
