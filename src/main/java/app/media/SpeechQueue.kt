package app.media

/**
 * The announcer's queue: what waits to be said, what is being said, the text kept across an
 * interruption, and the run of server clip failures.
 */
class SpeechQueue {
    @JvmField val utterances = ArrayList<Utterance>()

    /** The utterance being said, with the id its playback or synthesis runs under. */
    @JvmField var heldUtterance: Utterance? = null
    @JvmField var utteranceId: String? = null
    @JvmField var startedAtMillis = 0L

    /** Text to say again after the audio focus was lost while it was held, and since when. */
    @JvmField var heldText: String? = null
    @JvmField var heldAtMillis = 0L

    /** Server clip failures in a row, and the elapsedRealtime of the first of them. */
    @JvmField var failures = 0
    @JvmField var failureStartMillis = 0L

    /** The utterance being said, if any. */
    val current: Utterance? get() = heldUtterance

    /** Empties the waiting list; the one being said goes too unless [keepCurrent]. */
    fun clear(keepCurrent: Boolean) {
        utterances.clear()
        if (!keepCurrent) {
            heldUtterance?.held = false
            heldUtterance = null
            utteranceId = null
        }
    }

    /** Notes that [item] started to sound under [id] at [nowMs]. */
    fun record(item: Utterance, id: String, nowMs: Long) {
        item.held = true
        heldUtterance = item
        utteranceId = id
        startedAtMillis = nowMs
    }
}
