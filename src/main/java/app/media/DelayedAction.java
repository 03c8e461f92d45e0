/*
 * Deferred retry for one utterance, run under the announcer's lock. If the captured generation is
 * still current, it gives up through recordFailure once the age carried at construction reaches
 * 6000 ms, and otherwise schedules speaking again.
 */
package app.media;

public final class DelayedAction implements Runnable {
    public final SpeechAnnouncer player;
    public final int generation;
    public final long ageMs;
    public final Utterance state;

    public DelayedAction(SpeechAnnouncer player, int generation, long ageMs, Utterance state) {
        this.player = player;
        this.generation = generation;
        this.ageMs = ageMs;
        this.state = state;
    }

    @Override
    public final void run() {
        SpeechAnnouncer player = this.player;
        int generation = this.generation;
        long ageMs = this.ageMs;
        Utterance state = this.state;
        synchronized (player) {
            if (generation == player.generation) {
                // The age is fixed when the task is built. Example: 5999 reschedules, while 6000
                // records a failure.
                if (ageMs >= 6000L) {
                    player.recordFailure(state);
                } else {
                    player.scheduleSpeak(state);
                }
            }
        }
    }
}
