package common

/** A place in degrees, as the deviation code asks for the replacement stops near it. */
data class GeoPoint(val latitude: Double, val longitude: Double)
