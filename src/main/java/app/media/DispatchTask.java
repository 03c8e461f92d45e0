package app.media;

import java.util.function.IntConsumer;

/**
 * Delivers a token to one of three receivers chosen by type. For type 0 it locks the announcer and
 * releases and redispatches only while the token matches the current generation and speech is
 * still in progress. A task posted for earlier playback therefore does nothing.
 */
public final class DispatchTask implements Runnable {
    public final int token;
    public final Object owner;
    public final int type;

    public DispatchTask(int token, int type, Object owner) {
        this.token = token;
        this.owner = owner;
        this.type = type;
    }

    @Override
    public final void run() {
        // The owner's type must match: 0 takes SpeechAnnouncer, 1 takes IntConsumer, anything else
        // takes androidx.core's font request callback (its failure report). A mismatch throws ClassCastException.
        switch (type) {
            case 0:
                SpeechAnnouncer announcer = (SpeechAnnouncer) owner;
                int snapshot = this.token;
                synchronized (announcer) {
                    // Both checks are needed: a newer generation, or speaking already false, means
                    // this task is stale and must not cut off current playback.
                    if (snapshot == announcer.generation && announcer.speaking) {
                        announcer.releaseAndRedispatch();
                    }
                }
                break;
            case 1:
                ((IntConsumer) owner).accept(token);
                break;
            default:
                ((androidx.core.provider.FontsContractCompat.FontRequestCallback) owner).onTypefaceRequestFailed(token);
                break;
        }
    }
}
