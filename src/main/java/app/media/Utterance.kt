package app.media

/**
 * One announcement: the sentence [text], the server clips it is played from ([parts], each
 * cached on its own, in order), when it was asked for and the elapsedRealtime after which it is
 * no longer worth saying, and what to run once it has been said.
 */
class Utterance(
    @JvmField val text: String,
    @JvmField val parts: List<String>,
    @JvmField val createdAtMs: Long,
    @JvmField val expiresAtMs: Long,
    @JvmField val onDone: (() -> Unit)?,
) {
    /** Set while it is being said: an interruption (audio focus lost) says it again afterwards. */
    @JvmField var held = false

    /** What to run when its turn comes, as it starts to sound (a blank one only marks the time). */
    @JvmField var onStart: (() -> Unit)? = null

    /** An announcement that a more urgent one may not cut off (VoiceGuide.announce). */
    @JvmField var uninterruptible = false
}
