/*
 * Bridges a Mapbox result callback to a suspended coroutine, resuming the stored continuation with
 * a shape chosen by kind.
 */
package app.offline

import com.mapbox.bindgen.Expected
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

// Riprende la continuazione con l'esito di una callback Mapbox; kind sceglie come trattarlo.
class ResultCallback(
    private val continuation: CancellableContinuation<Any?>,
    private val kind: Int,
) {
    fun run(res: Expected<*, *>) {
        when (kind) {
            0 -> {
                // Skipped once cancelled or already resumed.
                if (continuation.isActive) {
                    // Kinds 0 and 1 resume with the value as a list, or an empty list on error or
                    // null.
                    val value = if (res.isValue) res.value as List<*>? else null
                    continuation.resume(value ?: emptyList<Any>())
                }
            }
            1 -> {
                if (continuation.isActive) {
                    val value = if (res.isValue) res.value as List<*>? else null
                    continuation.resume(value ?: emptyList<Any>())
                }
            }
            // Other kinds clear the shared activeLoad, then resume with the whole Expected, errors
            // included.
            2 -> { TileRegionManager.activeLoad = null; if (continuation.isActive) continuation.resume(res) }
            3 -> { TileRegionManager.activeLoad = null; if (continuation.isActive) continuation.resume(res) }
            else -> { TileRegionManager.activeLoad = null; if (continuation.isActive) continuation.resume(res) }
        }
    }
}
