package app.drive

import androidx.compose.runtime.MutableState
import app.offline.OfflineRoutes
import com.mapbox.common.MapboxOptions
import com.mapbox.common.TileStore
import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.RouteData
import kotlin.jvm.internal.Ref

internal fun DriveViewModel.savePinEdit(pin: String, from: String, to: String) {
    val pinSaved = store.savePin(pin)
    trackEvent("profile-edit", mapOf("from" to from, "to" to to, "pin" to true, "pinSaved" to pinSaved))
}

// Uses the given encoded line, else the first cached one among keys (recording its key).
internal fun DriveViewModel.loadCachedLine(
    encoded: String?, keys: List<String>, hitKey: Ref.ObjectRef<String>
): Pair<String?, RouteData?> {
    // A non-null encoded line skips the cache, and hitKey is left untouched.
    var line = encoded
    if (line == null) {
        // Keys are tried in order; the first cached hit wins.
        for (key in keys) {
            val cached = store.cachedLine(key)
            if (cached != null) {
                hitKey.element = key
                line = cached
                break
            }
        }
    }
    // The line can be non-null while its decode returns null.
    return Pair(line, if (line != null) ArrivaApi.decodeLine(line) else null)
}

// Caches the encoded line under key if it decodes to a usable route; flags an unchanged cache.
internal fun DriveViewModel.cacheDecodedLine(encoded: String, key: String, unchanged: Ref.BooleanRef): RouteData? {
    // Identical text is not decoded again: null is returned and unchanged is set.
    if (encoded == store.cachedLine(key)) {
        unchanged.element = true
        return null
    }
    // A route with fewer than two points is neither cached nor returned, and unchanged stays
    // false.
    val route = ArrivaApi.decodeLine(encoded)?.takeIf { it.path.size > 1 } ?: return null
    store.cacheLine(key, encoded)
    return route
}

// Removes the stored lines and offline tile regions of a turn; failures are ignored.
internal fun OfflineRoutes.clearTurn(turnId: String, keepKey: String) {
    runCatching {
        store.deleteLines("trn_" + turnId + "_", keepKey)
        // If deleting lines throws, the tile regions are not removed.
        runCatching {
            // Tile regions are removed only when a non-blank access token is set.
            if (!MapboxOptions.accessToken.isBlank()) {
                val tileStore = TileStore.create()
                listOf("trn-$turnId-ov", "trn-$turnId-cor").forEach { tileStore.removeTileRegion(it) }
            }
        }
    }
}

internal fun DriveViewModel.consumePendingEvent(
    pendingAt: MutableState<Long>, offWhileDriving: MutableState<Boolean>, onWhileDriving: MutableState<Boolean>
) {
    if (pendingAt.value != 0L) {
        // The flags change only while driving, but the pending marker is cleared in every mode.
        if (uiState.value.mode == DriveMode.DRIVING) {
            offWhileDriving.value = false
            onWhileDriving.value = true
        }
        pendingAt.value = 0L
    }
}
