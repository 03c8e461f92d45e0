// Stand-in for the Mapbox SDK's com.mapbox.common.TileStore (not served here). It records the
// tile regions asked for (id and resource counts) and reports each load complete at
// once; no tile is fetched or stored.
package com.mapbox.common

import com.mapbox.bindgen.Expected
import com.mapbox.geojson.Geometry

class TileStore private constructor() {

    private val regions = LinkedHashMap<String, TileRegion>()

    /** Records the region and reports it complete: one progress call, then the callback. */
    fun loadTileRegion(
        id: String,
        options: TileRegionLoadOptions,
        progress: TileRegionLoadProgressCallback,
        callback: TileRegionCallback,
    ): Cancelable {
        val count = options.descriptors.size.toLong()
        progress.run(TileRegionLoadProgress(count, count))
        val region = TileRegion(id, count, count, System.currentTimeMillis())
        synchronized(this) { regions[id] = region }
        callback.run(Expected.ofValue(region))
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

fun interface TileRegionEstimateProgressCallback {
    fun run(progress: TileRegionEstimateProgress)
}

fun interface TileRegionCallback {
    fun run(region: Expected<TileRegionError, TileRegion>)
}

fun interface TileRegionsCallback {
    fun run(regions: Expected<TileRegionError, List<TileRegion>>)
}
