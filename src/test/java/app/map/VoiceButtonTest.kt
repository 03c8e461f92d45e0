package app.map

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import app.drive.DriveMode
import app.drive.DriveViewModel
import app.drive.JourneyPhase
import app.drive.RouteState
import backend.LoopbackBackend
import it.arriva.pilot.MainActivity
import it.arriva.pilot.data.RouteData
import it.arriva.pilot.data.Stop
import it.arriva.pilot.data.Store
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.Screen
import testsupport.forgetViewModelFactory
import testsupport.setupDone

/** The drive's voice button (A12): the voice icon (VoiceAnnouncementButton) beside "Voce"; a tap mutes the guide. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h900dp")
class VoiceButtonTest {
    @get:Rule val backend = LoopbackBackend()

    @Before fun setUp() {
        forgetViewModelFactory()
        Store(ApplicationProvider.getApplicationContext()).apply { setupDone(); turnoJson = null }
    }

    @Test fun theVoiceButtonShowsTheVoiceIconAndMutesTheGuide() {
        val activity = Robolectric.buildActivity(MainActivity::class.java, Intent(MainActivity.ACTION_ASK_END)).setup().get()
        val screen = Screen(activity.window.decorView)
        val vm = ViewModelProvider(activity)[DriveViewModel::class.java]
        val data = RouteData(
            ref = "LX9", title = "LX9 Prova", path = listOf(listOf(9.60, 45.67), listOf(9.60, 45.6727)),
            stops = listOf(Stop("a", "Prima", 45.67, 9.60), Stop("b", "Capolinea", 45.6727, 9.60)),
        )
        vm.updateState { copy(mode = DriveMode.PREVIEW, phase = JourneyPhase.PREVIEW, route = RouteState(data = data)) }
        screen.tap("Avvia")
        screen.waitFor { "Voce" in it && "Annunci vocali" in it }
        screen.tap("Voce")
        screen.waitFor { "Annunci vocali" !in it }
        assertTrue(vm.voiceMuted.value)
    }
}
