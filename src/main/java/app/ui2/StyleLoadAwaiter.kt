/*
 * Suspends until the map's style is available. It hands the continuation to a StyleLoadedListener
 * passed to getStyle, which resumes it.
 */
package app.ui2

import com.mapbox.maps.MapView
import kotlinx.coroutines.suspendCancellableCoroutine

class StyleLoadAwaiter(private val mapView: MapView) {
    suspend fun await() {
        suspendCancellableCoroutine<Unit> { continuation ->
            mapView.getMapboxMap().getStyle(
                StyleLoadedListener(continuation),
            )
        }
    }
}
