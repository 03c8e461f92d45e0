// Stand-in for the Mapbox Maps SDK's OfflineManager (not served here). It records the style packs
// asked for (shared by every OfflineManager of the process, as the SDK's disk store is) and
// reports each load complete at once; nothing is downloaded. Tileset descriptors only carry the
// options they were made from.
package com.mapbox.maps

import com.mapbox.bindgen.Expected
import com.mapbox.common.Cancelable

/**
 * Keeps style packs in one map per process keyed by style URI, so loading a URI again replaces its
 * earlier pack and getAllStylePacks lists each URI once, in the order it was first loaded.
 */
class OfflineManager {

    /** Records the pack and reports it complete: one progress call, then the callback. */
    fun loadStylePack(
        styleURI: String,
        loadOptions: StylePackLoadOptions,
        onProgress: StylePackLoadProgressCallback,
        callback: StylePackCallback,
    ): Cancelable {
        onProgress.run(StylePackLoadProgress(1, 1))
        val pack = StylePack(styleURI, loadOptions.glyphsRasterizationMode, 1, 1, System.currentTimeMillis())
        // acceptExpired in the load options is never read here, though the SDK takes it into
        // account when loading.
        synchronized(PACKS) { PACKS[styleURI] = pack }
        callback.run(Expected.ofValue(pack))
        return Cancelable { }
    }

    fun getAllStylePacks(callback: StylePacksCallback) {
        // Calls back at once on the calling thread, where the SDK calls back later.
        val all = synchronized(PACKS) { ArrayList(PACKS.values) }
        callback.run(Expected.ofValue(all))
    }

    fun createTilesetDescriptor(options: TilesetDescriptorOptions): TilesetDescriptor = TilesetDescriptor(options)

    private companion object {
        val PACKS = LinkedHashMap<String, StylePack>()
    }
}

class StylePack(
    val styleURI: String,
    val glyphsRasterizationMode: String?,
    val requiredResourceCount: Long,
    val completedResourceCount: Long,
    val timestamp: Long,
)

class StylePackLoadOptions private constructor(val glyphsRasterizationMode: String?, val acceptExpired: Boolean) {
    class Builder {
        private var glyphsRasterizationMode: String? = null
        private var acceptExpired = false

        fun glyphsRasterizationMode(mode: String?): Builder = apply { glyphsRasterizationMode = mode }
        fun acceptExpired(acceptExpired: Boolean): Builder = apply { this.acceptExpired = acceptExpired }
        fun build(): StylePackLoadOptions = StylePackLoadOptions(glyphsRasterizationMode, acceptExpired)
    }
}

class StylePackLoadProgress(val completedResourceCount: Long, val requiredResourceCount: Long)

class StylePackError(val type: StylePackErrorType, val message: String)

enum class StylePackErrorType { CANCELED, DOES_NOT_EXIST, DISK_FULL, OTHER }

fun interface StylePackLoadProgressCallback {
    fun run(progress: StylePackLoadProgress)
}

fun interface StylePackCallback {
    fun run(stylePack: Expected<StylePackError, StylePack>)
}

fun interface StylePacksCallback {
    fun run(stylePacks: Expected<StylePackError, List<StylePack>>)
}

class TilesetDescriptorOptions private constructor(
    val styleURI: String?,
    val minZoom: Byte,
    val maxZoom: Byte,
    val pixelRatio: Float,
) {
    class Builder {
        private var styleURI: String? = null
        private var minZoom: Byte = 0
        private var maxZoom: Byte = 16
        private var pixelRatio = 1f

        fun styleURI(styleURI: String): Builder = apply { this.styleURI = styleURI }
        fun minZoom(minZoom: Byte): Builder = apply { this.minZoom = minZoom }
        fun maxZoom(maxZoom: Byte): Builder = apply { this.maxZoom = maxZoom }
        fun pixelRatio(pixelRatio: Float): Builder = apply { this.pixelRatio = pixelRatio }
        fun build(): TilesetDescriptorOptions = TilesetDescriptorOptions(styleURI, minZoom, maxZoom, pixelRatio)
    }
}

class TilesetDescriptor(val options: TilesetDescriptorOptions)
