package app.offline

// Esegue il blocco suspend: con kind 0 ne restituisce il risultato, altrimenti Unit.
class SuspendBlockRunner(
    private val kind: Int,
    private val delegate: suspend () -> Any?,
) {
    /**
     * The block runs exactly once either way; only kind 0 keeps its result.
     */
    suspend fun run(): Any? = when (kind) {
        0 -> { delegate(); }
        else -> { delegate(); Unit }
    }
}
