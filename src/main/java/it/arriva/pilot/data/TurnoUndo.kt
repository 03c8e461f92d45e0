package it.arriva.pilot.data

/**
 * Holds at most one reversible removal of a turn for a short undo window.
 *
 * [open] replaces any act still held and returns it together with a new generation number; the
 * caller passes that number to [expire] so a timer belonging to a superseded act closes nothing.
 * [close], [expire] and [undo] all clear the held act and return it.
 */
class TurnoUndo {
    data class Removed(val turno: Turno, val skipped: Set<Int>, val results: Map<Int, RunResult>)

    companion object {
        /** Length of the undo window in milliseconds. */
        const val WINDOW_MS = 6000L
    }

    private var held: Removed? = null
    /**
     * Only open bumps this; close and undo leave it, so a timer firing after them matches but
     * finds nothing held.
     */
    private var seq: Long = 0L

    /**
     * Holds [r], bumps the generation and returns it paired with the act it replaced, if any.
     */
    fun open(r: Removed): Pair<Long, Removed?> {
        // The replaced act is handed back, not dropped.
        val superseded = this.held
        this.held = r
        this.seq += 1
        return seq to superseded
    }

    /** The act currently held, if any. */
    val pending: Removed? get() = held

    /** True while the held act belongs to a turn of [date]. */
    fun keepsOff(date: String): Boolean = held?.turno?.date == date

    /** Clears the held act and returns it. */
    fun close(): Removed? { val w = held; held = null; return w }

    /**
     * Clears and returns the held act only if [seq] is still the current generation; otherwise
     * returns null.
     */
    fun expire(seq: Long): Removed? {
        // A timer from an earlier open carries an older generation, so it returns null and leaves
        // the newer act held.
        if (seq != this.seq) return null
        val w = held; held = null; return w
    }

    /** Clears the held act and returns it so the caller can restore it. */
    fun undo(): Removed? { val w = held; held = null; return w }
}
