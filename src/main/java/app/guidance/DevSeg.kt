package app.guidance

/**
 * One street of a deviation zone ([DevZone.vie]): its name, as the deviation lists it, and the
 * stretch of the route it covers, from s0 to s1 metres along the route.
 */
data class DevSeg(val name: String, val s0: Double, val s1: Double)
