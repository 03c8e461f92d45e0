package app.ui2

import com.mapbox.geojson.FeatureCollection
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource

class GeoJsonSetup(
    private val collection: FeatureCollection?,
    @Suppress("UNUSED_PARAMETER") variant: Int,
) : (GeoJsonSource.Builder) -> Unit {
    // Every variant loads the same collection into the source.
    override fun invoke(builder: GeoJsonSource.Builder) {
        // The collection must be non-null here, or this throws a NullPointerException.
        builder.featureCollection(collection!!)
    }
}
