// Stand-in for the Mapbox Maps SDK's GeoJSON source (not served here): it keeps the GeoJSON the
// code gives it (geometry, feature or feature collection, from com.mapbox.geojson) and its
// options. Nothing is tiled.
package com.mapbox.maps.extension.style.sources.generated

import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.GeoJson
import com.mapbox.geojson.Geometry
import com.mapbox.maps.extension.style.sources.Source

class GeoJsonSource private constructor(builder: Builder) : Source(builder.sourceId) {
    override fun getType(): String = "geojson"

    /** The GeoJSON object last given, or null. */
    var geoJson: GeoJson? = builder.geoJson
        private set

    /** The data as GeoJSON text, or null. */
    val data: String? get() = geoJson?.toJson()

    val lineMetrics: Boolean? = builder.lineMetrics

    fun geometry(value: Geometry): GeoJsonSource = apply { geoJson = value }
    fun featureCollection(value: FeatureCollection): GeoJsonSource = apply { geoJson = value }

    class Builder(val sourceId: String) {
        internal var geoJson: GeoJson? = null
        internal var lineMetrics: Boolean? = null

        fun geometry(value: Geometry): Builder = apply { geoJson = value }
        fun featureCollection(value: FeatureCollection): Builder = apply { geoJson = value }
        fun lineMetrics(value: Boolean): Builder = apply { lineMetrics = value }
        fun build(): GeoJsonSource = GeoJsonSource(this)
    }
}

fun geoJsonSource(id: String, block: GeoJsonSource.Builder.() -> Unit = {}): GeoJsonSource =
    GeoJsonSource.Builder(id).apply(block).build()
