package app.map

import app.offline.ResultCallback
import com.mapbox.bindgen.Expected
import com.mapbox.maps.StylePack
import com.mapbox.maps.StylePackError
import com.mapbox.maps.StylePacksCallback
import kotlinx.coroutines.CancellableContinuation

/**
 * The style packs held offline, handed to the suspended [continuation] as [ResultCallback] of
 * [kind] does (kind 1: the list of packs, empty on error).
 */
class StyleRequestTask(continuation: CancellableContinuation<*>, kind: Int) : StylePacksCallback {
    @Suppress("UNCHECKED_CAST")
    private val result = ResultCallback(continuation as CancellableContinuation<Any?>, kind)

    override fun run(stylePacks: Expected<StylePackError, List<StylePack>>) = result.run(stylePacks)
}
