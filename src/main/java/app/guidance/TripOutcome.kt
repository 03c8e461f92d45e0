/*
 * Immutable trip result for the host, where every field except state has a default.
 */
package app.guidance

/** Esito del viaggio per l'host. */
data class TripOutcome(
    val state: StandState,
    val ask: AskMode? = null,
    val drop: String? = null,
    val held: Boolean = false,
    val close: String? = null,
) {
    /**
     * Overrides the data-class form, printing the label Out and the short key st instead of the
     * class and field names.
     */
    override fun toString(): String =
        "Out(st=$state, ask=$ask, drop=$drop, held=$held, close=$close)"
}
