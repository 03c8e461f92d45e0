/*
 * R8's merged DisposableEffectResult of the app (kind, payload): what a DisposableEffect undoes when
 * it leaves. Kind 6: the map view's (MapViewProvider mode 0), destroyed with its screen.
 */
package d

import androidx.compose.runtime.DisposableEffectResult
import com.mapbox.maps.MapView

class d_2(private val kind: Int, private val payload: Any?) : DisposableEffectResult {
    override fun dispose() {
        when (kind) {
            6 -> (payload as MapView).onDestroy()
            else -> throw IllegalStateException("no dispose kind $kind")
        }
    }
}
