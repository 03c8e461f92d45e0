package app.guidance

/**
 * One street of a deviation zone ([DevZone.vie]) and the stretch of the route it covers, as
 * cumulative distances along the route.
 */
data class DevSeg(val name: String, val fromCum: Double, val toCum: Double)
