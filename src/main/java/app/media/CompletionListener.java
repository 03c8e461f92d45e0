/*
 * Reacts to a MediaPlayer finishing by releasing it and redispatching. This happens only when the
 * token it was built with still equals the announcer's generation, so completions from superseded
 * playback are ignored.
 */
package app.media;

import android.media.MediaPlayer;

public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final int token;
    public final SpeechAnnouncer owner;

    public CompletionListener(int token, SpeechAnnouncer owner) {
        this.token = token;
        this.owner = owner;
    }

    @Override
    public final void onCompletion(MediaPlayer player) {
        SpeechAnnouncer announcer = this.owner;
        if (token == announcer.generation) {
            announcer.releaseAndRedispatch();
        }
    }
}
