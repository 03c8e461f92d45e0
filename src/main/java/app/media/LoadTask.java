package app.media;

import java.util.List;

/**
 * Asks the announcer to drop the given cached files for one utterance, but only if the captured
 * generation still matches, so a stale task does nothing. Unlike DelayedAction, it does not lock
 * the announcer. PlaybackErrorListener keeps a reference to it so it can remove it from the main
 * handler.
 */
public final class LoadTask implements Runnable {
    public final int generation;
    public final SpeechAnnouncer player;
    public final Utterance item;
    public final List files;

    public LoadTask(int generation, SpeechAnnouncer player, Utterance item, List files) {
        this.generation = generation;
        this.player = player;
        this.item = item;
        this.files = files;
    }

    @Override
    public final void run() {
        SpeechAnnouncer player = this.player;
        if (generation == player.generation) {
            player.dropCachedFiles(item, files);
        }
    }
}
