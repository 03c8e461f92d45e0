/*
 * Wraps OfflineManager.loadStylePack as a suspend call: the running load is stored in
 * TileRegionManager.activeLoad, and the completion callback (ResultCallback kind 4) clears it and
 * resumes with the raw Expected result.
 */
package app.offline

import app.core.TaggedDelegate
import com.mapbox.maps.OfflineManager
import com.mapbox.maps.StylePackCallback
import com.mapbox.maps.StylePackLoadOptions
import kotlinx.coroutines.suspendCancellableCoroutine

class StylePackLoader(
    private val manager: OfflineManager,
    private val packId: String,
    private val options: StylePackLoadOptions,
    private val listener: Any,
) {
    suspend fun load(): Any? = suspendCancellableCoroutine { cont ->
        val load = manager.loadStylePack(
            packId,
            options,
            TaggedDelegate(8, listener),
            StylePackCallback(ResultCallback(
                cont,
                4,
            )::run),
        )
        TileRegionManager.activeLoad = load
        // Cancelling the coroutine hands the load to CancelableAction with kind 2.
        cont.invokeOnCancellation(
            CancelableAction(
                load,
                2,
            ),
        )
    }
}
