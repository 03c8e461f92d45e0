package app.map

import backend.LoopbackBackend
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import testsupport.shortLine
import testsupport.startDrive
import testsupport.startOnMap

/** The drive's voice button (A12): the voice icon (VoiceAnnouncementButton) beside "Voce"; a tap mutes the guide. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h900dp")
class VoiceButtonTest {
    @get:Rule val backend = LoopbackBackend()

    @Test fun theVoiceButtonShowsTheVoiceIconAndMutesTheGuide() {
        val (_, screen, vm) = startOnMap()
        screen.startDrive(vm, shortLine())
        screen.waitFor { "Voce" in it && "Annunci vocali" in it }
        screen.tap("Voce")
        screen.waitFor { "Annunci vocali" !in it }
        assertTrue(vm.voiceMuted.value)
    }
}
