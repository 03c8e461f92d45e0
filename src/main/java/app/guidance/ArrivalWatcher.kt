package app.guidance

import app.text.StopNames
import com.mapbox.maps.module.telemetry.a_2

/**
 * The stops along the trip: a stop is passed once the bus is 40 m beyond it along the route (never
 * past the last one), so the next stop, its distance and the share of stops passed follow the
 * progress. Near the last stop the watcher arms; the trip ends there by standing (StandGuard).
 */
class ArrivalWatcher(val owner: GpsNavigator) {
    /** Fixes near the stop [candidateIdx] in a row. */
    var hits = 0
    var candidateIdx = -1
    /** The next stop's index at the previous fix. */
    var lastIdx = -1
    /** Within 150 m of the last stop, since [armedMs]. */
    var armed = false
    var armedMs = 0L
    /** The first stop was passed. */
    var passedStart = false
    /** Lateness at the terminus was judged. */
    var lateChecked = false
    /** Metres along the route to the next stop at the last fix; null when it has no place on it. */
    var toStop: Double? = null

    fun update(ctx: FixContext) {
        val line = ctx.route
        val stops = line.stops
        if (stops.isEmpty()) return
        val offsets = line.stopOffsets
        val last = stops.size - 1
        val cum = ctx.cum
        // -1: the driver chose the next stop (app.map.StopSelectAction); counting goes on from the trackers' leg.
        var idx = if (owner.stopIndex >= 0) owner.stopIndex else owner.legIndex.coerceIn(0, last)
        if (ctx.lineActive && cum >= 0.0) {
            while (idx < last && (offsets[idx] < 0.0 || cum > offsets[idx] + 40.0)) idx++
        }
        if (idx != owner.stopIndex) {
            a_2.e("stop-pass", mapOf("idx" to owner.stopIndex, "next" to idx, "cum" to GpsNavigator.round1(cum)))
            owner.stopIndex = idx
        }
        if (idx > 0) passedStart = true
        owner.enRouteIndex = idx
        // The stop being arrived at: within 30 m of it, slower than 3 m/s, for two fixes.
        val at = offsets[idx]
        val toStop = if (at >= 0.0 && cum >= 0.0) (at - cum).coerceAtLeast(0.0) else null
        this.toStop = toStop
        if (toStop != null && toStop <= 30.0 && ctx.speed < 3.0) {
            if (candidateIdx == idx) hits++ else { candidateIdx = idx; hits = 1 }
            if (hits >= 2) owner.arrivalIndex = idx
        } else {
            hits = 0
        }
        if (idx == last && toStop != null && toStop <= 150.0 && !armed) {
            armed = true
            armedMs = ctx.nowMs
        }
        lastIdx = idx
        val name = stops[idx].name
        ctx.nextStop = if (name.isBlank()) null else StopNames.display(name)
        ctx.nextStopDistance = toStop
        ctx.stopProgress = if (last > 0) (idx.toFloat() / last).coerceIn(0f, 1f) else 0f
        ctx.terminal = owner.tripFinished || (idx == last && toStop != null && toStop <= 40.0)
    }

    /** The trip ended at its terminus ([why]: "dwell" after standing there). */
    fun arrive(ctx: FixContext, why: String) {
        owner.tripFinished = true
        owner.endReason = why
        owner.stopIndex = (ctx.route.stops.size - 1).coerceAtLeast(0)
        owner.arrivalIndex = owner.stopIndex
        // ArrivalTracker, when it runs, says the terminus itself.
        if (owner.navState.arrivalTracker == null) owner.voice?.say("Capolinea raggiunto", "arrive", ctx.nowMs)
    }
}
