package app.drive

import android.app.Application
import android.os.Looper
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import app.guidance.RouteTrack
import app.guidance.ThrottleState
import app.nav.EventFlows
import app.nav.LocationSample
import app.offline.TtsCache
import app.session2.ForegroundTracker
import backend.LoopbackBackend
import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.Clock
import it.arriva.pilot.data.RouteData
import it.arriva.pilot.data.Stop
import it.arriva.pilot.data.Store
import it.arriva.pilot.data.Turno
import it.arriva.pilot.data.TurnoRun
import it.arriva.pilot.data.WeatherAlert
import it.arriva.pilot.data.WeatherDay
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import testsupport.TestDrive
import java.time.Duration
import java.util.Calendar

/**
 * The drive's announcements reach the speaker, played from the server's clip (GET /api/tts on
 * the stand-in backend) through MediaPlayer.
 */
@RunWith(RobolectricTestRunner::class)
class VoiceGuideTest {
    @get:Rule val backend = LoopbackBackend()
    private val app: Application = RuntimeEnvironment.getApplication()
    private val players = ArrayList<ShadowMediaPlayer>()

    @Before fun setUp() {
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(1500, 0) }
        ShadowMediaPlayer.setCreateListener { _, shadow -> players += shadow }
        // The clip cache as the app opens it (TurnoPrefetcher.prewarm): cache/tts.
        TtsCache.initialize(app.cacheDir)
        TtsCache.cacheDir!!.mkdirs()
    }

    private fun hhmm(fromNowMin: Int): String =
        (Calendar.getInstance().apply { add(Calendar.MINUTE, fromNowMin) }).let { Clock.hhmm(it.get(Calendar.HOUR_OF_DAY), it.get(Calendar.MINUTE)) }

    /**
     * The clip of [text] plays: the main looper runs what is due (the clock stands, so the fetch's
     * time-out does not come) until a player started with the cached clip.
     */
    private fun assertPlayed(text: String) {
        val deadline = System.currentTimeMillis() + 10_000
        while (System.currentTimeMillis() < deadline && players.none { it.state == ShadowMediaPlayer.State.STARTED }) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val clip = TtsCache.lookup(text)
        assertTrue("clip of \"$text\"", clip != null)
        assertEquals(DataSource.toDataSource(clip!!.path), players.single { it.state == ShadowMediaPlayer.State.STARTED }.dataSource)
    }

    @Test fun theEndOfATurnoRunReachedByTheServiceFixesAnnouncesTheNextRun() {
        // The runs lie 30 minutes before to 70 after now: on a clock set to midday they stay on one day.
        val zone = java.util.TimeZone.getDefault()
        val hour = Calendar.getInstance(java.util.TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY)
        java.util.TimeZone.setDefault(java.util.TimeZone.getTimeZone("GMT%+03d:00".format(12 - hour)))
        try { endOfATurnoRun() } finally { java.util.TimeZone.setDefault(zone) }
    }

    private fun endOfATurnoRun() {
        // 600 m north, then 600 m east, to the terminus.
        val line = RouteData(
            ref = "LX9", title = "LX9 Prova",
            path = listOf(listOf(9.60, 45.67), listOf(9.60, 45.6754), listOf(9.6077, 45.6754)),
            stops = listOf(Stop("a", "Prima", 45.67, 9.60), Stop("c", "Capolinea", 45.6754, 9.6077)),
        )
        val driven = TurnoRun(n = 1, line = "LX9", dep = hhmm(-30), arr = hhmm(-5), from = "Prima", to = "Capolinea")
        val next = TurnoRun(n = 2, line = "LS01", codDest = "LS1", dep = hhmm(40), arr = hhmm(70), from = "P.zza Pontida", to = "Treviolo")
        val store = Store(app)
        store.turnoJson = ArrivaApi.encodeTurno(Turno(turno = "12", date = Clock.ymd(Calendar.getInstance()), runs = listOf(driven, next)))
        val vm = ViewModelProvider(ViewModelStore(), ViewModelProvider.AndroidViewModelFactory(app)).get(DriveViewModel::class.java)
        vm.updateHome()
        vm.currentRun = driven
        vm.updateState { copy(mode = DriveMode.DRIVING, phase = JourneyPhase.DRIVING, trip = TripState(route = line)) }

        // The navigation service's fixes (NavCollector kind 7), a second apart along the line to its end.
        val track = RouteTrack(line)
        var s = 0.0
        while (!vm.uiState.value.route.isFinished && s < track.totalLength) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            assertTrue(EventFlows.flow.tryEmit(LocationSample(TestDrive.locationAlong(track, s, 12.5f), true)))
            shadowOf(Looper.getMainLooper()).idle()
            // The guidance's "GPS attivo" at the first fix is not this test's.
            if (s == 0.0) vm.speaker.stopAll("test")
            s = minOf(track.totalLength - 5, s + 12.5)
        }

        assertTrue(vm.uiState.value.route.isFinished)
        assertEquals(2, vm.nextRun?.turnNo)
        assertTrue(store.runResultList(Clock.ymd(Calendar.getInstance())).any { it.n == 1 && it.completed })
        // The terminus is told, then the next run.
        val said = sayingNext(vm, "Prossima corsa")
        assertTrue(said, said.startsWith("Prossima corsa alle ${next.dep} da piazza Pontida, cartello L, S, 1. Hai "))
        assertPlayed(said)
    }

    /** What the speaker says once what it says before [prefix] has been said (the clock moves in half seconds). */
    private fun sayingNext(vm: DriveViewModel, prefix: String): String {
        val deadline = System.currentTimeMillis() + 10_000
        var now = ""
        while (System.currentTimeMillis() < deadline) {
            now = vm.speaker.queue.current?.text ?: vm.speaker.waiting.value
            if (now.startsWith(prefix)) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))
            Thread.sleep(20)
        }
        return now
    }

    @Test fun theWeatherOfTheRunIsToldWhenTheAppComesToTheForegroundWhileDriving() {
        val vm = ViewModelProvider(ViewModelStore(), ViewModelProvider.AndroidViewModelFactory(app)).get(DriveViewModel::class.java)
        vm.currentRun = TurnoRun(n = 3, line = "LS01", dep = hhmm(-10), arr = hhmm(30), from = "Treviolo", to = "Bergamo Stazione")
        vm.weatherDay.value = WeatherDay(
            date = Clock.ymd(Calendar.getInstance()),
            alerts = listOf(WeatherAlert(from = "00:00", to = "23:59", k = "fog", text = "Nebbia fitta in pianura")),
        )
        vm.updateState { copy(mode = DriveMode.DRIVING, phase = JourneyPhase.DRIVING) }
        try {
            // The app shows again (NavCollector kind 5): the toast at once, the voice once it is free.
            ForegroundTracker.isForegroundFlow.value = true
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals("weather", ThrottleState.toast.value?.kind)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            assertPlayed("Nebbia verso Bergamo Stazione")
        } finally {
            ForegroundTracker.isForegroundFlow.value = false
        }
    }

    @Test fun theVoiceButtonSilencesWhatIsSaidAndWhatComes() {
        val vm = ViewModelProvider(ViewModelStore(), ViewModelProvider.AndroidViewModelFactory(app)).get(DriveViewModel::class.java)
        VoiceGuide(vm).enqueue("Capolinea raggiunto", 15_000L)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("Capolinea raggiunto", vm.uiState.value.voice.speaking)
        vm.setVoiceMuted(true)
        VoiceGuide(vm).enqueue("Fermata: Centro", 9_000L)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("", vm.uiState.value.voice.speaking)
        assertEquals("", vm.pendingSpeech.value)
    }
}
