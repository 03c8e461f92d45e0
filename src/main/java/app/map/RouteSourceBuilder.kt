/*
 * Fills a GeoJSON source builder with the route line; mode 0 sets only the geometry, and any other
 * mode also enables line metrics.
 */
package app.map

import com.mapbox.geojson.LineString
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource

class RouteSourceBuilder(val line: LineString, val mode: Int) : Function1<GeoJsonSource.Builder, Unit> {
    override fun invoke(o: GeoJsonSource.Builder) {
        val b = o
        when (mode) {
            0 -> b.geometry(line)
            else -> {
                b.geometry(line)
                b.lineMetrics(true)
            }
        }
    }
}
