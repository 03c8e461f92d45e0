/*
 * Resumes a suspended coroutine when the Mapbox style finishes loading, turning the callback into
 * a suspend point.
 */
package app.ui2

import com.mapbox.maps.Style
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class StyleLoadedListener(
    val continuation: CancellableContinuation<Unit>
) : Style.OnStyleLoaded {
    override fun onStyleLoaded(it: Style) {
        // Skips a cancelled or already resumed continuation, since resuming it again would throw.
        if (continuation.isActive) {
            continuation.resume(Unit)
        }
    }

}
