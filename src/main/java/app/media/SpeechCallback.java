package app.media;

/**
 * Runnable posted to the main handler that passes the announcer and an utterance id to
 * SpeechAnnouncer.onUtteranceDone. SpeechProgressListener sets kind to 1 for done and 0 for error.
 */
public final class SpeechCallback implements Runnable {
    public final int kind;
    public final SpeechAnnouncer player;
    public final String text;

    public SpeechCallback(SpeechAnnouncer player, String text, int kind) {
        this.kind = kind;
        this.player = player;
        this.text = text;
    }

    @Override
    public final void run() {
        SpeechAnnouncer.onUtteranceDone(this.player, this.text);
    }
}
