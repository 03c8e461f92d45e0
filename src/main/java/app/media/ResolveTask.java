package app.media;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import v8.m_2;

/**
 * Completes the resolution of clips for one utterance under the announcer's lock. It first cancels
 * the timeout DelayedAction. If the generation is still current, any result code of 1 records a
 * failure. Otherwise a null entry among the resolved files resets the failure counters and falls
 * back to scheduleSpeak. When every file is present, it resets the counters and plays the clips
 * tagged "srv".
 */
public final class ResolveTask implements Runnable {
    public final SpeechAnnouncer owner;
    public final Utterance token;
    public final List clips;
    public final ArrayList statuses;
    public final List types;
    public final int generation;
    public final DelayedAction timeout;

    public ResolveTask(SpeechAnnouncer owner, Utterance token, List clips,
                      ArrayList statuses, List types, int generation, DelayedAction timeout) {
        this.owner = owner;
        this.token = token;
        this.clips = clips;
        this.statuses = statuses;
        this.types = types;
        this.generation = generation;
        this.timeout = timeout;
    }

    @Override
    public final void run() {
        SpeechAnnouncer owner = this.owner;
        Utterance token = this.token;
        List clips = this.clips;
        ArrayList statuses = this.statuses;
        List types = this.types;
        int generation = this.generation;
        DelayedAction timeout = this.timeout;

        synchronized (owner) {
            // The timeout is cancelled before the generation check, so it cannot fire for this
            // request even when the result is stale.
            owner.mainHandler.removeCallbacks(timeout);
            if (generation == owner.generation) {
                // An empty types list skips the failure check entirely.
                if (!types.isEmpty()) {
                    Iterator it = types.iterator();
                    while (it.hasNext()) {
                        int type = ((Number) it.next()).intValue();
                        // A result code of 1 ends the request as a failure.
                        if (type == 1) {
                            owner.recordFailure(token);
                            return;
                        }
                    }
                }

                ArrayList statuses2 = statuses;
                if (!statuses2.isEmpty()) {
                    Iterator it2 = statuses2.iterator();
                    while (it2.hasNext()) {
                        File file = (File) it2.next();
                        // One unresolved file sends the whole utterance back to scheduleSpeak
                        // instead of clip playback, and the counters are cleared as on success.
                        // Example: types [0, 0] with files [f1, null] schedules speech, while
                        // types [0, 1] records a failure whatever the files are.
                        if (file == null) {
                            owner.queue.failures = 0;
                            owner.queue.failureStartMillis = 0L;
                            owner.scheduleSpeak(token);
                            return;
                        }
                    }
                }

                owner.queue.failures = 0;
                owner.queue.failureStartMillis = 0L;
                // Reached only when no entry is null, so every file handed on here exists.
                owner.playClipFiles(token, clips, m_2.G0(statuses2), generation, "srv");
            }
        }
    }
}
