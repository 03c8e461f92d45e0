/*
 * Checks the alert overlay during a drive against the device's audio state and the route's
 * departure time. drive() builds a three-stop route with an optional departure, starts it on the
 * map, and stores the screen and view model for the test. Tests then change the AudioManager's
 * volume or mode, or drive early, and wait for the matching banner text to appear or go.
 */
package app.map

import android.content.Context
import android.media.AudioManager
import androidx.test.core.app.ApplicationProvider
import app.drive.DriveViewModel
import app.guidance.RouteTrack
import backend.LoopbackBackend
import it.arriva.pilot.data.RouteData
import it.arriva.pilot.data.Stop
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.startDrive
import testsupport.MiddayClock
import testsupport.Screen
import testsupport.TestDrive
import testsupport.startOnMap
import testsupport.voiceVolumeUp
import java.time.LocalTime
import java.time.format.DateTimeFormatter

/** The drive's alert overlay: the speaker's volume and calls, and the early departure. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h900dp")
class VoiceAlertsTest {
    /**
     * Each test gets its own backend through the rule.
     */
    @get:Rule val backend = LoopbackBackend()
    // The early case's departure, six minutes ahead, stays on today.
    @get:Rule val clock = MiddayClock()

    /**
     * Under Robolectric this manager's volume and mode can be set by the test, and the app sees
     * the same values.
     */
    private val audio = ApplicationProvider.getApplicationContext<Context>().getSystemService(Context.AUDIO_SERVICE) as AudioManager
    /**
     * Both are set only by drive(), so every test calls it first.
     */
    private lateinit var screen: Screen
    private lateinit var vm: DriveViewModel

    @Before fun setUp() {
        voiceVolumeUp()
    }

    /** 800 m north from Treviolo, leaving at [departure] ("" for none), previewed and started with "Avvia". */
    private fun drive(departure: String = ""): RouteTrack {
        // There are three stops, each with a scheduled time, at 0, 60 and 120.
        val data = RouteData(
            ref = "LX9", title = "LX9 Prova", departure = departure, stopTimes = listOf(0, 60, 120),
            path = listOf(listOf(9.60, 45.67), listOf(9.60, 45.6736), listOf(9.60, 45.6772)),
            stops = listOf(Stop("a", "Prima", 45.67, 9.60), Stop("b", "Seconda", 45.6736, 9.60), Stop("c", "Capolinea", 45.6772, 9.60)),
        )
        startOnMap().let { (_, started, model) -> screen = started; vm = model }
        screen.startDrive(vm, data)
        // "Bandierina" showing means the drive screen is up before the test changes anything.
        screen.waitFor { "Bandierina" in it }
        return RouteTrack(data)
    }

    @Test fun theVolumeTurnedDownAsksToTurnItUp() {
        drive()
        // Volume 1 on the music stream is enough to raise the low-volume banner, and the maximum
        // volume clears it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 1, 0)
        screen.waitFor { "Volume basso: alzalo" in it }
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), 0)
        screen.waitFor { "Volume basso: alzalo" !in it }
    }

    @Test fun aCallPausesTheVoiceUntilTheVoiceIsTurnedOff() {
        drive()
        // The in-call mode alone is what pauses the voice.
        audio.mode = AudioManager.MODE_IN_CALL
        screen.waitFor { "Voce in pausa: chiamata" in it }
        // Turned off, the voice's other issues are left out: its own banner stands.
        vm.setVoiceMuted(true)
        screen.waitFor { "Voce spenta" in it && "Voce in pausa: chiamata" !in it }
    }

    @Test fun leavingMinutesEarlyTellsToWait() {
        // The departure is formatted as HH:mm, six minutes from now. Driving 600 m before then
        // counts as early; only the banner's start and end are checked, not the minute count.
        val track = drive(departure = LocalTime.now().plusMinutes(6).format(DateTimeFormatter.ofPattern("HH:mm")))
        TestDrive.driveAlong(vm, track, 0.0, 600.0, 10f)
        screen.waitFor { it.any { t -> t.startsWith("In anticipo di ") && t.endsWith(" min: attendi") } }
    }
}
