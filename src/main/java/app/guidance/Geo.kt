package app.guidance

/** Short names for the geodesy helpers of [GeoUtils]. */
object Geo {
    /** Haversine distance in metres between two points. */
    fun distance(a: LatLng, b: LatLng): Double = GeoUtils.haversineMeters(a, b)

    /** Haversine distance in metres between two points. */
    fun distanceBetween(a: LatLng, b: LatLng): Double = GeoUtils.haversineMeters(a, b)

    /** Haversine distance in metres between (lat1, lng1) and (lat2, lng2). */
    fun distanceMeters(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double =
        GeoUtils.haversineMeters(lat1, lng1, lat2, lng2)

    /** Initial bearing 0..360 from [a] to [b]. */
    fun bearing(a: LatLng, b: LatLng): Double = GeoUtils.bearingBetween(a, b)

    /** Initial bearing 0..360 from (lat1, lng1) to (lat2, lng2). */
    fun bearing(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double =
        GeoUtils.bearingDegrees(lat1, lng1, lat2, lng2)
}
