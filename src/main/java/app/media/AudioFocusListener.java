/*
 * Handles loss of audio focus for a SpeechAnnouncer by stopping all speech and bringing back any
 * held utterance. Under the announcer's lock it records when focus was lost and finds the held
 * text. It logs a "focus-lost" analytics event with the change code, the audio mode and whether
 * held text exists. It then stops every utterance. If held text was found, it writes that text
 * back into the queue with a fresh timestamp, announces it again and arms the watchdog. Other
 * focus changes do nothing.
 */
package app.media;

import android.media.AudioManager;
import android.os.SystemClock;

import analytics.Analytics;

import java.util.Iterator;
import java.util.Map;

import app.guidance.CallEpisodeDefaults;

import app.widget2.j0_2;

import kotlin.Pair;
import kotlin.Result;

import v8.x_2;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final SpeechAnnouncer owner;

    public AudioFocusListener(SpeechAnnouncer owner) {
        this.owner = owner;
    }

    @Override
    public final void onAudioFocusChange(int focusChange) {
        SpeechAnnouncer announcer = this.owner;
        // -1 and -2 are AudioManager's permanent and transient loss codes. Ducking (-3) and every
        // gain code fall through with no action.
        if (focusChange == -2 || focusChange == -1) {
            // Holding the announcer's lock makes the queue scan, stopAll and the re-queue of held
            // text one step. DelayedAction, ResolveTask and DispatchTask lock the same object.
            synchronized (announcer) {
                announcer.focusLostAtMillis = SystemClock.elapsedRealtime();
                SpeechQueue queue = announcer.queue;
                Utterance held = queue.heldUtterance;
                String latestHeldText;
                // The queue's heldUtterance is used when its held flag is set. Otherwise the first
                // utterance in the queue's list with held set is used, and if there is none the
                // text is null.
                if (held != null && held.held) {
                    latestHeldText = held.text;
                } else {
                    Iterator it = queue.utterances.iterator();
                    while (true) {
                        if (!it.hasNext()) {
                            held = null;
                            break;
                        }
                        Utterance u = (Utterance) it.next();
                        if (u.held) {
                            held = u;
                            break;
                        }
                    }
                    if (held == null) {
                        latestHeldText = null;
                    } else {
                        latestHeldText = held.text;
                    }
                }
                int defaultEpisodeValue = CallEpisodeDefaults.value;
                Analytics analytics = Analytics.INSTANCE;
                Pair keyValue = new Pair("change", focusChange);
                Object mode;
                try {
                    mode = announcer.audioManager.getMode();
                } catch (Throwable t) {
                    mode = j0_2.l(t);
                }
                // If getMode threw, the value produced in the catch replaces the mode, and when
                // that value is a Result.Failure the event logs mode as null.
                if (mode instanceof Result.Failure) {
                    mode = null;
                }
                Pair keyValue2 = new Pair("mode", mode);
                boolean keep = latestHeldText != null;
                Pair keyValue3 = new Pair("keep", keep);
                Map entries = x_2.e0(new Pair[]{keyValue, keyValue2, keyValue3});
                Analytics.logEvent("focus-lost", entries, false);
                announcer.stopAll("focus");
                // The held text is restored only after stopAll has run. Example: change -1 with a
                // held "Turn left" logs change=-1 and keep=true, then requeues and re-announces
                // "Turn left".
                if (latestHeldText != null) {
                    SpeechQueue queue2 = announcer.queue;
                    long now = SystemClock.elapsedRealtime();
                    queue2.heldText = latestHeldText;
                    queue2.heldAtMillis = now;
                    announcer.announceHeldText();
                    announcer.armWatchdog();
                }
            }
        }
    }
}
