package app.guidance

import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The drive screen's toast, one at a time: [show] puts up a toast of a kind (the weather alert,
 * …) until its time is up, and the same text of the same kind still up is not put up again;
 * [clear] takes down the toast of a kind.
 */
object ThrottleState {
    /** The toast up now, or null. */
    val toast = MutableStateFlow<Toast?>(null)
    private var seq = 0L

    /** Shows [text] as the toast of [kind] for [durationMs] from [nowMs] (elapsedRealtime), with [icon]. */
    @Synchronized
    fun show(durationMs: Long, nowMs: Long, kind: String, text: String, icon: String) {
        val current = toast.value
        if (current != null && current.kind == kind && current.text == text && current.untilMs > nowMs) return
        toast.value = Toast(kind = kind, text = text, untilMs = nowMs + durationMs, icon = icon, seq = ++seq)
    }

    /** Takes down the toast of [kind], if it is the one up. */
    @Synchronized
    fun clear(kind: String) {
        if (toast.value?.kind == kind) toast.value = null
    }
}
