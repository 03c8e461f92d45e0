// Stand-in for the Mapbox SDK's com.mapbox.common.TileStore (not served here). It records the
// tile regions asked for (id and resource counts) and reports each load complete at
// once; no tile is fetched or stored. An estimate counts the tiles that the geometry's bounding
// box covers at each descriptor's zoom levels, at a nominal size per tile.
package com.mapbox.common

import com.mapbox.bindgen.Expected
import com.mapbox.geojson.Geometry

/**
 * Keeps regions in one process-wide map guarded by the instance lock. Loads and estimates finish
 * inside the call, and the returned Cancelable does nothing. This differs from the Mapbox
 * TileStore, which reports from a worker thread and whose cancel stops a pending load.
 */
class TileStore private constructor() {

    private val regions = LinkedHashMap<String, TileRegion>()

    /** Records the region and reports it complete: one progress call, then the callback. */
    fun loadTileRegion(
        id: String,
        options: TileRegionLoadOptions,
        progress: TileRegionLoadProgressCallback,
        callback: TileRegionCallback,
    ): Cancelable {
        // In this stub the required and completed counts are both the number of descriptors,
        // whereas Mapbox counts the resources the region needs.
        val count = options.descriptors.size.toLong()
        progress.run(TileRegionLoadProgress(count, count))
        val region = TileRegion(id, count, count, System.currentTimeMillis())
        synchronized(this) { regions[id] = region }
        callback.run(Expected.ofValue(region))
        return Cancelable { }
    }

    /** Counts the tiles of the geometry's bounding box over each descriptor's zoom range. */
    fun estimateTileRegion(
        id: String,
        options: TileRegionLoadOptions,
        estimateOptions: TileRegionEstimateOptions?,
        progress: TileRegionEstimateProgressCallback,
        callback: TileRegionEstimateResultCallback,
    ): Cancelable {
        val geometry = options.geometry
        if (geometry == null) {
            callback.run(Expected.ofError(TileRegionError(TileRegionErrorType.OTHER, "no geometry for $id")))
            return Cancelable { }
        }
        val box = com.mapbox.turf.TurfMeasurement.bbox(geometry)
        var tiles = 0L
        for (d in options.descriptors) {
            val o = (d as? com.mapbox.maps.TilesetDescriptor)?.options ?: continue
            for (z in o.minZoom..o.maxZoom) {
                val n = 1 shl z
                fun x(lng: Double) = ((lng + 180.0) / 360.0 * n).toInt().coerceIn(0, n - 1)
                fun y(lat: Double): Int {
                    val r = Math.toRadians(lat.coerceIn(-85.0511, 85.0511))
                    return ((1.0 - Math.log(Math.tan(r) + 1.0 / Math.cos(r)) / Math.PI) / 2.0 * n).toInt().coerceIn(0, n - 1)
                }
                tiles += (x(box[2]) - x(box[0]) + 1).toLong() * (y(box[1]) - y(box[3]) + 1).toLong()
            }
        }
        progress.run(TileRegionEstimateProgress(tiles, tiles))
        callback.run(Expected.ofValue(TileRegionEstimateResult(0.1, tiles * TILE_BYTES, tiles * TILE_BYTES)))
        return Cancelable { }
    }

    fun getAllTileRegions(callback: TileRegionsCallback) {
        val all = synchronized(this) { ArrayList(regions.values) }
        callback.run(Expected.ofValue(all))
    }

    fun removeTileRegion(id: String) {
        synchronized(this) { regions.remove(id) }
    }

    companion object {
        private val DEFAULT = TileStore()
        private const val TILE_BYTES = 20_000L

        /** The one tile store of the process. */
        @JvmStatic
        fun create(): TileStore = DEFAULT
    }
}

class TileRegion(
    val id: String,
    val requiredResourceCount: Long,
    val completedResourceCount: Long,
    val expires: Long?,
)

class TileRegionLoadOptions private constructor(
    val geometry: Geometry?,
    val descriptors: List<Any>,
    val acceptExpired: Boolean,
) {
    class Builder {
        private var geometry: Geometry? = null
        private var descriptors: List<Any> = emptyList()
        private var acceptExpired = false

        fun geometry(geometry: Geometry?): Builder = apply { this.geometry = geometry }
        fun descriptors(descriptors: List<Any>): Builder = apply { this.descriptors = descriptors }
        fun acceptExpired(acceptExpired: Boolean): Builder = apply { this.acceptExpired = acceptExpired }
        fun build(): TileRegionLoadOptions = TileRegionLoadOptions(geometry, descriptors, acceptExpired)
    }
}

class TileRegionLoadProgress(val completedResourceCount: Long, val requiredResourceCount: Long)

class TileRegionEstimateProgress(val completedResourceCount: Long, val requiredResourceCount: Long)

class TileRegionError(val type: TileRegionErrorType, val message: String)

enum class TileRegionErrorType { CANCELED, DOES_NOT_EXIST, TILE_COUNT_EXCEEDED, DISK_FULL, PARTIAL_LOAD, OTHER }

fun interface TileRegionLoadProgressCallback {
    fun run(progress: TileRegionLoadProgress)
}

class TileRegionEstimateOptions(val timeout: Long)

class TileRegionEstimateResult(val errorMargin: Double, val transferSize: Long, val storageSize: Long)

fun interface TileRegionEstimateResultCallback {
    fun run(result: Expected<TileRegionError, TileRegionEstimateResult>)
}

fun interface TileRegionEstimateProgressCallback {
    fun run(progress: TileRegionEstimateProgress)
}

fun interface TileRegionCallback {
    fun run(region: Expected<TileRegionError, TileRegion>)
}

fun interface TileRegionsCallback {
    fun run(regions: Expected<TileRegionError, List<TileRegion>>)
}
