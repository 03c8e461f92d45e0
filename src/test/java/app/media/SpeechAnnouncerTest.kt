package app.media

import android.media.AudioManager
import android.os.Looper
import android.speech.tts.TextToSpeech
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import org.robolectric.shadows.ShadowTextToSpeech
import java.time.Duration

/** Voice guidance: announcements go out one at a time, through the phone's engine when no clip is cached. */
@RunWith(RobolectricTestRunner::class)
class SpeechAnnouncerTest {

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * Starts the engine the announcer asked for, as the platform would, and runs only the
     * announcer's set-up task: Robolectric's engine reports each utterance done on the next turn of
     * the main looper, so the test says when the engine is done.
     */
    private fun engineReady(): ShadowTextToSpeech {
        val tts = ShadowTextToSpeech.getLastTextToSpeechInstance()
        val shadow = shadowOf(tts)
        shadow.onInitListener.onInit(TextToSpeech.SUCCESS)
        shadowOf(Looper.getMainLooper()).runOneTask()
        return shadow
    }

    @Test fun announcementsAreSaidInTurnAndTheirCallbackRunsWhenDone() {
        val announcer = SpeechAnnouncer(ApplicationProvider.getApplicationContext())
        var done = 0
        announcer.speak("Prossima fermata: Porta Nuova, 300 metri", 9000L, onDone = { done++ })
        announcer.speak("Capolinea raggiunto", 15000L)
        idle()
        val tts = engineReady()
        assertEquals(listOf("Prossima fermata: Porta Nuova, 300 metri"), tts.spokenTextList)
        assertTrue(announcer.speaking)

        // The engine reports the first one done: its callback runs and the second one goes.
        SpeechProgressListener(announcer).onDone(announcer.queue.utteranceId)
        idle()
        assertEquals(1, done)
        assertEquals("Capolinea raggiunto", tts.lastSpokenText)
    }

    @Test fun anAnnouncementPastItsTimeIsDroppedUnsaid() {
        val announcer = SpeechAnnouncer(ApplicationProvider.getApplicationContext())
        announcer.speak("Fermata: Centro", 9000L)
        idle()
        val tts = engineReady()
        // Queued behind the first one, and stale by the time that one ends.
        announcer.speak("Stai andando a 62, limite 50", 6000L)
        ShadowSystemClock.advanceBy(Duration.ofSeconds(7))
        SpeechProgressListener(announcer).onDone(announcer.queue.utteranceId)
        idle()
        assertEquals(listOf("Fermata: Centro"), tts.spokenTextList)
        assertFalse(announcer.speaking)
    }

    @Test fun anAnnouncementCutOffByACallIsSaidAgainAfterwards() {
        val announcer = SpeechAnnouncer(ApplicationProvider.getApplicationContext())
        announcer.speak("Fermata: Stazione", 9000L)
        idle()
        val tts = engineReady()
        AudioFocusListener(announcer).onAudioFocusChange(AudioManager.AUDIOFOCUS_LOSS_TRANSIENT)
        assertFalse(announcer.speaking)
        // The retry comes two seconds later and says the held text again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertEquals(listOf("Fermata: Stazione", "Fermata: Stazione"), tts.spokenTextList)
    }

    @Test fun aFailedEngineDropsTheAnnouncementAndFreesTheSpeaker() {
        val announcer = SpeechAnnouncer(ApplicationProvider.getApplicationContext())
        var done = false
        announcer.speak("Fermata soppressa: Centro. Non fermarti", 9000L, onDone = { done = true })
        idle()
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).onInitListener.onInit(TextToSpeech.ERROR)
        idle()
        assertTrue(announcer.ttsFailed)
        assertFalse(announcer.speaking)
        assertFalse(done)
    }
}
