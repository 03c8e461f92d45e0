package app.media;

import android.os.Handler;
import android.speech.tts.UtteranceProgressListener;

/**
 * Bridges TextToSpeech progress callbacks, which may arrive off the main thread, to the
 * announcer's main handler. onDone and onError each post a SpeechCallback carrying the utterance
 * id, with kind 1 or 0. onStart does nothing.
 */
public final class SpeechProgressListener extends UtteranceProgressListener {
    public final SpeechAnnouncer player;

    public SpeechProgressListener(SpeechAnnouncer player) {
        this.player = player;
    }

    @Override
    public final void onDone(String utteranceId) {
        SpeechAnnouncer player = this.player;
        Handler handler = player.mainHandler;
        SpeechCallback callback = new SpeechCallback(player, utteranceId, 1);
        // Posting rather than calling directly keeps onUtteranceDone on the handler's thread,
        // together with the other tasks that use mainHandler.
        handler.post(callback);
    }

    @Override
    public final void onError(String utteranceId) {
        SpeechAnnouncer player = this.player;
        Handler handler = player.mainHandler;
        SpeechCallback callback = new SpeechCallback(player, utteranceId, 0);
        handler.post(callback);
    }

    @Override
    public final void onStart(String utteranceId) {
    }
}
