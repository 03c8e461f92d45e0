package app.media;

import android.media.MediaPlayer;

import java.util.List;

import kotlin.collections.CollectionsKt;

/**
 * Handles a MediaPlayer error for one clip. It cancels the pending LoadTask and, if the generation
 * is still current, drops only the cached file at failedIndex for the utterance. It returns true,
 * which tells MediaPlayer the error is handled, so no completion callback follows.
 */
public final class PlaybackErrorListener implements MediaPlayer.OnErrorListener {
    public final SpeechAnnouncer player;
    public final LoadTask retryTask;
    public final int generation;
    public final Utterance item;
    public final List files;
    public final int failedIndex;

    public PlaybackErrorListener(SpeechAnnouncer player, LoadTask retryTask, int generation,
                                 Utterance item, List files, int failedIndex) {
        this.player = player;
        this.retryTask = retryTask;
        this.generation = generation;
        this.item = item;
        this.files = files;
        this.failedIndex = failedIndex;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        SpeechAnnouncer announcer = this.player;
        // The retry task is removed even when the generation is stale, so it cannot run after this
        // error.
        announcer.mainHandler.removeCallbacks(this.retryTask);
        int generation = this.generation;
        SpeechAnnouncer owner = this.player;
        if (generation == owner.generation) {
            // failedIndex must be within the bounds of files, or get throws
            // IndexOutOfBoundsException. Only that one file is dropped, not the whole list.
            List failedFile = CollectionsKt.listOf(this.files.get(this.failedIndex));
            owner.dropCachedFiles(this.item, failedFile);
        }
        return true;
    }
}
