package app.guidance

import com.mapbox.maps.module.telemetry.a_2

/**
 * Tells GpsNavigator.onFix when the bus stands: slower than 0.7 m/s and still (by the motion
 * sensors, or a raw step of at most 3 m) for two fixes in a row. Standing ends above 1.5 m/s or 15
 * m from where it began. While it stands the fix moves nothing but the terminus check: standing
 * 20 s at the end of the line arrives (GpsNavigator.checkDwellArrival).
 */
class StandGuard(val owner: GpsNavigator) {
    /** Still fixes counted toward standing. */
    val dwell = DwellCount()
    var standing = false
    var standCount = 0
    /** Metres from the standing point of the latest fix. */
    var standDist = 0.0
    /** How long the bus has been standing. */
    var standMs = 0L
    var sinceMs = 0L
    /** Progress along the route where standing began; -1 none. */
    var anchor = -1.0
    var anchorPoint: LatLng? = null
    var lastMs = 0L
    /** Standing episodes of the trip. */
    var hits = 0
    /** The index of the stop stood at, when at one. */
    var lastStop: Int? = null
    /** The terminus arrival by standing was told. */
    var alerted = false

    fun check(ctx: FixContext): Boolean {
        val still = owner.isStill(ctx.nowMs) || (ctx.stepM in 0.0..3.0)
        lastMs = ctx.nowMs
        if (standing) {
            val from = anchorPoint
            standDist = if (from != null) Geo.distance(from, ctx.position) else 0.0
            if (ctx.speed > 1.5 || standDist > 15.0) {
                standing = false
                standCount = 0
                dwell.samples = 0
                a_2.e("stand", mapOf("on" to false, "s" to standMs / 1000, "d" to GpsNavigator.round1(standDist)))
                return false
            }
            standMs = ctx.nowMs - sinceMs
        } else {
            if (ctx.speed < 0.7 && still) dwell.samples++ else dwell.samples = 0
            if (dwell.samples < 2) return false
            standing = true
            standCount++
            hits++
            sinceMs = ctx.nowMs
            standMs = 0L
            standDist = 0.0
            anchor = owner.routeCum
            anchorPoint = ctx.position
            val cum = owner.routeCum
            lastStop = if (cum < 0.0) null else ctx.route.stopOffsets.indices.firstOrNull {
                val at = ctx.route.stopOffsets[it]
                at >= 0.0 && kotlin.math.abs(at - cum) <= 40.0
            }
            a_2.e("stand", mapOf("on" to true, "cum" to GpsNavigator.round1(cum), "stop" to lastStop))
        }
        if (owner.checkDwellArrival(ctx.route, ctx.position, ctx.speed, ctx.chipAccuracy, ctx.nowMs) && !alerted) {
            alerted = true
            owner.arrivalWatcher.arrive(ctx, "dwell")
        }
        return true
    }
}

/** Still fixes in a row. */
class DwellCount {
    var samples = 0
}
