/*
 * Geometry helpers for matching the vehicle to map roads: road-layer filters, bearing comparison,
 * haversine distances, a search for the road segment that best fits the current heading, and the
 * scoring of candidates. runQueryLoop resets the shared RouteQueryState and drives the query
 * pipeline from the view model's fix flow. computeScore combines a bearing mismatch with a
 * sideways offset from computeBearingPenalty.
 */
package app.map

import app.drive.DriveViewModel
import app.guidance.GeoUtils
import com.mapbox.geojson.Point
import com.mapbox.maps.MapView
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.sin

object RouteUtils {
    /**
     * Matches layer ids that begin with road-, tunnel- or bridge-.
     */
    val roadPrefixPattern = Regex("^(road|tunnel|bridge)-")
    /**
     * Unanchored, so any id containing one of these words is rejected.
     */
    val excludedWayPattern = Regex("rail|construction|path|steps|pedestrian|cycle|footway|piste|trail")

    /**
     * Gives the smallest angle between two bearings, in the range 0..180 for inputs in 0..360,
     * e.g. 350 and 10 give |(880 % 360) − 180| = 20.
     */
    fun angleDifference(angle1: Double, angle2: Double): Double {
        val diff = abs((angle1 - angle2 + 540) % 360 - 180)
        return diff
    }

    /**
     * For every segment other than currentSegment (compared by identity) with at least two points,
     * each vertex within 1.5 m of position is tried in both directions. The bearing from that
     * vertex to its first neighbour more than 0.3 m away is compared with bearing. The result is
     * the segment, vertex index and direction (1 or −1) with the smallest difference strictly
     * under 60°. The result is null if nothing qualifies, and on ties the first match found is
     * kept.
     */
    fun findNearestSegment(
        segments: ArrayList<List<Point>>,
        currentSegment: List<Point>?,
        position: Point,
        bearing: Double,
    ): Triple<List<Point>, Int, Int>? {
        var best: Triple<List<Point>, Int, Int>? = null
        // Acts as the acceptance limit: a candidate must be better than 60° to be chosen at all.
        var bestAngle = 60.0

        for (segment in segments) {
            if (segment === currentSegment || segment.size < 2) continue

            for (index in segment.indices) {
                val point = segment[index]
                // Haversine distance in meters (1.2742E7 = Earth's diameter)
                val latitude = position.latitude()
                val longitude = position.longitude()
                val latitude1 = point.latitude()
                val longitude1 = point.longitude()
                val dLat = Math.toRadians(latitude1 - latitude)
                val dLng = Math.toRadians(longitude1 - longitude)
                val h = Math.pow(Math.sin(dLng / 2), 2.0) *
                    (Math.cos(Math.toRadians(latitude1)) * Math.cos(Math.toRadians(latitude))) +
                    Math.pow(Math.sin(dLat / 2), 2.0)
                val distance = Math.asin(Math.sqrt(h.coerceIn(0.0, 1.0))) * 1.2742E7
                if (distance > 1.5) continue

                for (direction in listOf(1, -1)) {
                    // Skip neighbours lying within 0.3 m of the point
                    var i = index + direction
                    while (i >= 0 && i < segment.size) {
                        val latitude2 = point.latitude()
                        val longitude2 = point.longitude()
                        val latitude3 = segment[i].latitude()
                        val longitude3 = segment[i].longitude()
                        val dLat2 = Math.toRadians(latitude3 - latitude2)
                        val dLng2 = Math.toRadians(longitude3 - longitude2)
                        val h2 = Math.pow(Math.sin(dLng2 / 2), 2.0) *
                            (Math.cos(Math.toRadians(latitude3)) * Math.cos(Math.toRadians(latitude2))) +
                            Math.pow(Math.sin(dLat2 / 2), 2.0)
                        val step = Math.asin(Math.sqrt(h2.coerceIn(0.0, 1.0))) * 1.2742E7
                        // The negated test also stops on NaN, so the walk stops at the first
                        // neighbour that is not within 0.3 m.
                        if (!(step <= 0.3)) break
                        i += direction
                    }
                    // When every point up to the end of the segment in this direction is within
                    // 0.3 m, no bearing can be formed from this direction.
                    if (i < 0 || i >= segment.size) continue
                    val nextPoint = segment[i]
                    val lat1 = Math.toRadians(point.latitude())
                    val lat2 = Math.toRadians(nextPoint.latitude())
                    val dLon = Math.toRadians(nextPoint.longitude() - point.longitude())
                    // The initial great-circle bearing from the vertex to the neighbour, in
                    // −180..180 degrees, normalised to 0..360 on the next line.
                    val segBearing = Math.toDegrees(
                        Math.atan2(
                            Math.cos(lat2) * Math.sin(dLon),
                            Math.sin(lat2) * Math.cos(lat1) - Math.cos(dLon) * (Math.cos(lat2) * Math.sin(lat1)),
                        )
                    )
                    val alignMatch = angleDifference((segBearing + 360) % 360, bearing)
                    if (alignMatch < bestAngle) {
                        best = Triple(segment, index, direction)
                        bestAngle = alignMatch
                    }
                }
            }
        }
        return best
    }

    /**
     * Haversine length of the edge from way[j] to way[j+1], so j + 1 must be a valid index.
     */
    fun segmentDistance(j: Int, way: List<Point>): Double {
        val latitude = way[j].latitude()
        val longitude = way[j].longitude()
        val latitude1 = way[j + 1].latitude()
        val longitude1 = way[j + 1].longitude()
        val dLat = Math.toRadians(latitude1 - latitude)
        val dLng = Math.toRadians(longitude1 - longitude)
        val h = Math.pow(Math.sin(dLng / 2), 2.0) *
            (Math.cos(Math.toRadians(latitude1)) * Math.cos(Math.toRadians(latitude))) +
            Math.pow(Math.sin(dLat / 2), 2.0)
        return Math.asin(Math.sqrt(h.coerceIn(0.0, 1.0))) * 1.2742E7
    }

    /**
     * Resets the shared state to sentinels (bearing −1, coordinates −999, no results, nothing in
     * flight), then suspends collecting fixFlow until the flow ends. The refs created here live
     * only as long as this collection.
     */
    suspend fun runQueryLoop(viewModel: DriveViewModel, mapView: MapView, state: RouteQueryState) {
        state.inFlight = false
        state.bearing = -1.0
        state.lat = -999.0
        state.lng = -999.0
        state.resultCount = 0
        val layerIds = Ref.ObjectRef<List<String>>()
        layerIds.element = emptyList()
        val lastQueryTime = Ref.LongRef()
        val lastResultTime = Ref.LongRef()

        viewModel.fixFlow.collect(
            RouteQueryCollector(
                state,
                lastQueryTime,
                layerIds,
                mapView,
                lastResultTime,
                viewModel,
            )
        )
    }

    /**
     * Adds 0.3 × the bearing difference when snapToBearing is set and 1.2 × the sideways offset.
     * For example, baseScore 2, bearings 90 and 120, and an offset of 3 give 2 + 9 + 3.6 = 14.6.
     */
    fun computeScore(
        snapToBearing: Boolean,
        queryState: RouteQueryState,
        hasLayer: Boolean,
        data: LayerState,
    ): Double {
        val baseScore =
            data.baseScore + if (snapToBearing) angleDifference(data.bearing, queryState.bearing) * 0.3 else 0.0
        return baseScore + computeBearingPenalty(hasLayer, queryState, data) * 1.2
    }

    /**
     * Measures how far the candidate point lies to the side of the line through the query position
     * along queryState.bearing: distance × |sin(angle off that bearing)|. For example, 10 apart at
     * 30° gives 5.
     */
    fun computeBearingPenalty(hasLayer: Boolean, queryState: RouteQueryState, data: LayerState): Double {
        if (!hasLayer) return 0.0
        val distance = GeoUtils.haversineMeters(queryState.lat, queryState.lng, data.lat, data.lng)
        // Points closer than 0.5 give no penalty, since the bearing between nearly equal points is
        // unstable.
        if (distance < 0.5) return 0.0
        val drift = GeoUtils.bearingDegrees(queryState.lat, queryState.lng, data.lat, data.lng)
        val angle = Math.toRadians(angleDifference(drift, queryState.bearing))
        return abs(sin(angle) * distance)
    }
}
