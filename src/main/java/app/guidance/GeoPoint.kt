package app.guidance

/** A point in degrees, as used by the heading code; the same as [LatLng]. */
typealias GeoPoint = LatLng
