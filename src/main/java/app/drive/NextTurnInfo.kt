/*
 * Holds the details of the next turn as an immutable data class, printed in a compact custom form.
 */
package app.drive

data class NextTurnInfo(
    val turnNo: Int,
    val routeCode: String,
    val lineName: String,
    val departure: String,
    val origin: String,
    val inMinutes: Int,
    val gapMinutes: Int,
    val ready: Boolean,
    val paused: Boolean,
    val resolved: Boolean,
    val transfer: Boolean
) {
    /**
     * Replaces the generated toString and uses its own labels, so routeCode prints as sigla and
     * paused as pause.
     */
    override fun toString(): String =
        "TurnoNext(n=$turnNo, sigla=$routeCode, line=$lineName, dep=$departure, from=$origin, inMin=$inMinutes, gapMin=$gapMinutes, ready=$ready, pause=$paused, resolved=$resolved, transfer=$transfer)"
}
