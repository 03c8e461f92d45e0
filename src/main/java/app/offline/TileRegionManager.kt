/*
 * Downloads and prunes a turn's offline map data: two tile regions per turn, an overview box at
 * low zoom and a corridor along the lines at high zoom, plus the day and night style packs. Each
 * callback-based Mapbox call is wrapped in suspendCancellableCoroutine and resumed by a
 * ResultCallback. While a load waits, its Cancelable is published in activeLoad, and
 * CancelableAction cancels it if the coroutine is cancelled. Region ids are built by regionIds and
 * parsed back by turnOf, so the cleanup methods can compare turn ids. runHousekeeping is the
 * start-up entry point for that cleanup.
 */
package app.offline

import app.drive.WorkerJob
import com.mapbox.bindgen.Expected
import com.mapbox.common.Cancelable
import com.mapbox.common.MapboxOptions
import com.mapbox.common.TileRegion
import com.mapbox.common.TileRegionCallback
import com.mapbox.common.TileRegionError
import com.mapbox.common.TileRegionEstimateResult
import com.mapbox.common.TileRegionEstimateResultCallback
import com.mapbox.common.TileRegionLoadOptions
import com.mapbox.common.TileRegionLoadProgressCallback
import com.mapbox.common.TileRegionsCallback
import com.mapbox.common.TileStore
import com.mapbox.geojson.LineString
import com.mapbox.geojson.MultiLineString
import com.mapbox.geojson.Point
import com.mapbox.geojson.Polygon
import com.mapbox.maps.OfflineManager
import com.mapbox.maps.StylePack
import com.mapbox.maps.StylePackCallback
import com.mapbox.maps.StylePackError
import com.mapbox.maps.StylePackLoadOptions
import com.mapbox.maps.StylePackLoadProgressCallback
import com.mapbox.maps.TilesetDescriptor
import com.mapbox.turf.TurfMeasurement
import it.arriva.pilot.data.Clock
import it.arriva.pilot.data.RouteData
import it.arriva.pilot.data.Store
import kotlinx.coroutines.suspendCancellableCoroutine
import java.util.Calendar

// Regioni di mappa offline del turno (panoramica e corridoio delle linee) e style pack giorno/notte.
object TileRegionManager {
    /** The Mapbox load in flight; ResultCallback clears it when the load reports back. */
    @Volatile var activeLoad: Cancelable? = null

    /**
     * The two style URIs whose packs ensureStylePacks keeps loaded.
     */
    private const val STYLE_DAY = "mapbox://styles/mapbox/navigation-day-v1"
    private const val STYLE_NIGHT = "mapbox://styles/mapbox/navigation-night-v1"
    // Style packs are loaded again after a week.
    private const val STYLE_PACK_MAX_AGE_MS = 7L * 24 * 3600 * 1000
    /**
     * The overview zoom range stops at 11 and the corridor range starts at 12, so no zoom level is
     * fetched by both regions.
     */
    private const val OV_ZOOM_MIN = 5
    private const val OV_ZOOM_MAX = 11
    private const val COR_ZOOM_MIN = 12
    private const val COR_ZOOM_MAX = 16
    // The overview box reaches 2 km beyond the lines.
    private const val OV_MARGIN_DEG = 0.02

    /**
     * The overview id comes first and the corridor id second; downloadTrip destructures them in
     * this order, and turnOf reads back the part between "trn-" and the last '-'.
     */
    fun regionIds(trnId: String): List<String> = listOf("trn-$trnId-ov", "trn-$trnId-cor")

    /**
     * Loads the overview and corridor regions of a turn's lines; [onProgress] gets 0..100.
     * Without an access token, or with no line path, nothing is loaded.
     */
    suspend fun downloadTrip(
        trnId: String,
        routes: List<RouteData>,
        deadline: Long,
        manager: OfflineManager,
        density: Float,
        onProgress: (Int) -> Unit,
    ): Result {
        // A missing token is reported as a wait reason, not an error, and nothing is loaded.
        if (MapboxOptions.accessToken.isBlank()) return Result(false, wait = "token")
        // Each path point is read as [lng, lat]. Points with fewer than two values are dropped,
        // and a route with fewer than two remaining points gives no line.
        val lines = routes.mapNotNull { r ->
            r.path.mapNotNull { p -> if (p.size >= 2) Point.fromLngLat(p[0], p[1]) else null }
                .takeIf { it.size > 1 }?.let { LineString.fromLngLats(it) }
        }
        if (lines.isEmpty()) return Result(false, err = "nopath")
        val corridor = MultiLineString.fromLineStrings(lines)
        // The bbox is [west, south, east, north]. The overview ring widens it by the margin and
        // repeats its first point to close the ring; for example, a west edge of 9.10 becomes
        // 9.08.
        val box = TurfMeasurement.bbox(corridor)
        val overview = Polygon.fromLngLats(listOf(listOf(
            Point.fromLngLat(box[0] - OV_MARGIN_DEG, box[1] - OV_MARGIN_DEG),
            Point.fromLngLat(box[2] + OV_MARGIN_DEG, box[1] - OV_MARGIN_DEG),
            Point.fromLngLat(box[2] + OV_MARGIN_DEG, box[3] + OV_MARGIN_DEG),
            Point.fromLngLat(box[0] - OV_MARGIN_DEG, box[3] + OV_MARGIN_DEG),
            Point.fromLngLat(box[0] - OV_MARGIN_DEG, box[1] - OV_MARGIN_DEG),
        )))
        val tileStore = TileStore.create()
        val (ovId, corId) = regionIds(trnId)
        // The order of plans sets the progress shares: the overview takes the first half and the
        // corridor the second.
        val plans = listOf(
            Triple(ovId, overview as com.mapbox.geojson.Geometry, descriptors(manager, OV_ZOOM_MIN, OV_ZOOM_MAX, density)),
            Triple(corId, corridor, descriptors(manager, COR_ZOOM_MIN, COR_ZOOM_MAX, density)),
        )
        // This sums estimated sizes, not downloaded bytes; on an error it includes the estimate of
        // the region that failed.
        var bytes = 0L
        for ((index, plan) in plans.withIndex()) {
            // A region is not started past the deadline of the pass.
            if (System.currentTimeMillis() > deadline) throw PrefetchDeadlineException()
            val options = TileRegionLoadOptions.Builder()
                .geometry(plan.second)
                .descriptors(plan.third)
                .acceptExpired(true)
                .build()
            bytes += estimateRegionSize(tileStore, plan.first, options)
            // Each region gets an equal share of 0..100; for example, the corridor at 50% reports
            // (1*100+50)/2 = 75.
            val res = loadRegion(tileStore, plan.first, options) { done, total ->
                val part = if (total > 0) (done * 100 / total).toInt() else 0
                onProgress((index * 100 + part) / plans.size)
            }
            // The first failing region ends the pass, so the corridor is not tried after an
            // overview failure, and an overview that already loaded stays in the tile store.
            if (res.isError) {
                val e = res.error as TileRegionError
                return Result(false, bytes, err = regionErrorCode(e))
            }
        }
        // 100 is sent explicitly because the integer shares from the last progress callback need
        // not reach it.
        onProgress(100)
        return Result(true, bytes)
    }

    /** Loads the day and night style packs when missing or older than a week. */
    suspend fun ensureStylePacks(store: Store, manager: OfflineManager, onProgress: (Int) -> Unit): Result {
        if (MapboxOptions.accessToken.isBlank()) return Result(false, wait = "token")
        val now = System.currentTimeMillis()
        // The result is cast to a list, and only its StylePack entries are used below.
        val held = WorkerJob(1, manager).run() as List<*>
        // A pack is fresh only if all its required resources are complete and it is younger than a
        // week; a pack loaded eight days ago is loaded again.
        val fresh = held.filterIsInstance<StylePack>()
            .filter { it.completedResourceCount >= it.requiredResourceCount && now - it.timestamp < STYLE_PACK_MAX_AGE_MS }
            .map { it.styleURI }.toSet()
        // When both packs are fresh the loop does not run, and stylePackAt is still set to now.
        val wanted = listOf(STYLE_DAY, STYLE_NIGHT).filter { it !in fresh }
        val options = StylePackLoadOptions.Builder().glyphsRasterizationMode("IDEOGRAPHS_RASTERIZED_LOCALLY").acceptExpired(true).build()
        for ((i, uri) in wanted.withIndex()) {
            val res = suspendCancellableCoroutine<Any?> { cont ->
                val load = manager.loadStylePack(
                    uri,
                    options,
                    StylePackLoadProgressCallback { p ->
                        val part = if (p.requiredResourceCount > 0) (p.completedResourceCount * 100 / p.requiredResourceCount).toInt() else 0
                        onProgress((i * 100 + part) / wanted.size)
                    },
                    StylePackCallback(ResultCallback(cont, 4)::run),
                )
                // Published until ResultCallback reports the load back.
                if (cont.isActive) activeLoad = load
                cont.invokeOnCancellation(CancelableAction(load, 1))
            } as Expected<*, *>
            // The first failed pack returns at once, so stylePackAt keeps its old value.
            if (res.isError) return Result(false, err = stylePackErrorCode(res.error as StylePackError))
        }
        store.stylePackAt = now
        return Result(true)
    }

    /** Removes the turn regions dated before [today] and the offline manifest of an earlier day. */
    suspend fun removeStaleRegions(store: Store, tileStore: TileStore, today: String): Int {
        var removed = 0
        // Turn ids are compared with today as strings; regions whose ids turnOf cannot parse are
        // skipped.
        for (region in allRegions(tileStore)) {
            val trnId = turnOf(region.id) ?: continue
            if (trnId < today) {
                tileStore.removeTileRegion(region.id)
                removed++
            }
        }
        // The manifest is cleared only if it has a non-empty date earlier than today.
        store.offlineManifest?.let { if (it.date.isNotEmpty() && it.date < today) store.offlineManifest = null }
        return removed
    }

    /** Estimated bytes of one region; 0 when the estimate fails. */
    suspend fun estimateRegionSize(tileStore: TileStore, name: String, options: TileRegionLoadOptions): Long {
        // The estimate is published in activeLoad like a load, so it can be cancelled the same
        // way.
        val res = suspendCancellableCoroutine<Any?> { cont ->
            val estimate = tileStore.estimateTileRegion(
                name,
                options,
                null,
                NoOpProgressCallback,
                TileRegionEstimateResultCallback(ResultCallback(cont, 3)::run),
            )
            if (cont.isActive) activeLoad = estimate
            cont.invokeOnCancellation(CancelableAction(estimate, 0))
        } as Expected<*, *>
        // A failed estimate has no value, so it counts as 0 bytes toward downloadTrip's total.
        return (res.value as? TileRegionEstimateResult)?.storageSize ?: 0L
    }

    /** Removes every turn region that is not of [keepTrnId] (all of them when it is null). */
    suspend fun removeRegionsExcept(tileStore: TileStore, keepTrnId: String?): Int {
        var removed = 0
        for (region in allRegions(tileStore)) {
            val trnId = turnOf(region.id) ?: continue
            // With keepTrnId null no parsed turn id matches, so every turn region is removed.
            if (trnId != keepTrnId) {
                tileStore.removeTileRegion(region.id)
                removed++
            }
        }
        return removed
    }

    /** Start-up cleanup: regions and manifest of past days, line files older than yesterday. */
    suspend fun runHousekeeping(store: Store) {
        // This is the current local time moved back one calendar day.
        val cal = Calendar.getInstance()
        cal.add(Calendar.DAY_OF_YEAR, -1)
        // Yesterday's turn can still be current after midnight, so its lines stay.
        val yesterday = Clock.ymd(cal)
        store.pruneTrnLines(yesterday)
        // Line files are pruned even without a token; only the tile-store cleanup needs one.
        if (MapboxOptions.accessToken.isBlank()) return
        // Yesterday is passed as the cut-off, so regions dated yesterday survive.
        removeStaleRegions(store, TileStore.create(), yesterday)
    }

    /**
     * For example, "trn-ABC-ov" has its last '-' at 7 and gives "ABC". Using the last '-' keeps
     * ids that contain dashes whole, while "trn--ov" gives null because end is 4.
     */
    private fun turnOf(regionId: String): String? {
        if (!regionId.startsWith("trn-")) return null
        val end = regionId.lastIndexOf('-')
        return if (end > 4) regionId.substring(4, end) else null
    }

    /**
     * No cancellation hook is set here; the coroutine waits until ResultCallback resumes it with
     * the region list.
     */
    private suspend fun allRegions(tileStore: TileStore): List<TileRegion> =
        (suspendCancellableCoroutine<Any?> { cont ->
            tileStore.getAllTileRegions(TileRegionsCallback(ResultCallback(cont, 0)::run))
        } as List<*>).filterIsInstance<TileRegion>()

    /**
     * Progress is passed on as completed and required resource counts; the caller turns them into
     * a percentage.
     */
    private suspend fun loadRegion(
        tileStore: TileStore,
        id: String,
        options: TileRegionLoadOptions,
        onProgress: (Long, Long) -> Unit,
    ): Expected<*, *> = suspendCancellableCoroutine<Any?> { cont ->
        val load = tileStore.loadTileRegion(
            id,
            options,
            TileRegionLoadProgressCallback { p -> onProgress(p.completedResourceCount, p.requiredResourceCount) },
            TileRegionCallback(ResultCallback(cont, 2)::run),
        )
        // activeLoad is set only while the coroutine is still waiting, so a load that has already
        // reported back is not left published.
        if (cont.isActive) activeLoad = load
        cont.invokeOnCancellation(CancelableAction(load, 0))
    } as Expected<*, *>

    /** A new OfflineManager, made by OfflineManagerFactory. */
    @Suppress("UNCHECKED_CAST")
    suspend fun newOfflineManager(): OfflineManager =
        (OfflineManagerFactory(1, null) as suspend () -> Any?)() as OfflineManager

    /**
     * These are the tileset descriptors for one zoom range at the screen density; both regions of
     * a turn use the same manager.
     */
    @Suppress("UNCHECKED_CAST")
    private suspend fun descriptors(manager: OfflineManager, minZoom: Int, maxZoom: Int, density: Float): List<Any> =
        (StyleDescriptorsFunction(manager, minZoom, maxZoom, density, null) as suspend () -> Any?)() as List<TilesetDescriptor>

    /**
     * The error type's ordinal is mapped through the switch-map table to a short code, and any
     * other entry gives "map".
     */
    private fun regionErrorCode(e: TileRegionError): String =
        when (TileRegionErrorMapping.`$SwitchMap$com$mapbox$common$TileRegionErrorType`[e.type.ordinal]) {
            1 -> "canceled"
            2 -> "disk"
            3 -> "toomany"
            4 -> "partial"
            else -> "map"
        }

    /**
     * Only the canceled and disk cases get their own codes; every other style pack error gives
     * "style".
     */
    private fun stylePackErrorCode(e: StylePackError): String =
        when (TileRegionErrorMapping.`$SwitchMap$com$mapbox$maps$StylePackErrorType`[e.type.ordinal]) {
            1 -> "canceled"
            2 -> "disk"
            else -> "style"
        }
}
