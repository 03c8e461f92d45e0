package app.guidance

/**
 * A WGS84 point in degrees, latitude first.
 */
data class LatLng(@JvmField val lat: Double, @JvmField val lng: Double)
