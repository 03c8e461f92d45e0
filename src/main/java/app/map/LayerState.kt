package app.map

import com.mapbox.geojson.Point

/**
 * One candidate of the road snap: the nearest point of a rendered road segment to the fix,
 * [dist] metres away, on [line] between its points [index] and index + 1, with the bearing the
 * bus would follow along it.
 */
class LayerState(
    val dist: Double,
    val bearing: Double,
    val lat: Double,
    val lng: Double,
    val line: List<Point>,
    val index: Int,
) {
    /** The score a candidate starts from before its bearing and offset are added: its distance. */
    val baseScore: Double get() = dist
}
