@file:JvmName("TraceWriter")

package app.nav.pdr

import app.netlog.JsonWriter
import kotlin.math.max
import kotlin.math.sqrt

/*
 * Number and string writers of the session's NDJSON trace lines.
 */

/** Writes [value] with [digits] decimals (at most 7), as the nav log writes its numbers. */
fun writeFixed(sb: StringBuilder, value: Double, digits: Int) = JsonWriter.appendFixed(sb, value, digits)

/** TrackSession's name for [writeFixed]. */
fun appendNumber(sb: StringBuilder, value: Double, digits: Int) = writeFixed(sb, value, digits)

/** Writes [value] as a quoted, escaped JSON string, or null. */
fun appendQuoted(sb: StringBuilder, value: String?) = JsonWriter.appendString(sb, value)

/** The estimate at [ms]: the best place moved on by its speed, or the off-route filter's position. */
internal fun positionAt(est: Estimator, ms: Long): RouteState {
    val best = est.best()
    val (on, pBest) = est.probabilities()
    val off = best == null || on < 0.5
    val mode = when {
        best == null -> Mode.INIT
        off -> Mode.OFF
        pBest >= 0.8 -> Mode.TRACK
        else -> Mode.AMBIGUOUS
    }
    val dt = if (est.lastTime.isNaN()) 0.0 else max(0.0, (ms - est.lastTime) / 1000.0)
    val xy = doubleArrayOf(Double.NaN, Double.NaN)
    val s = if (best != null) best.s + best.v * dt else Double.NaN
    val free = est.freeFilter
    if (best != null && !off) {
        est.grid.positionAt(xy, s)
    } else if (free != null) {
        xy[0] = free.x + free.vx * dt; xy[1] = free.y + free.vy * dt
    }
    // The leg is the number of stops at or behind the place.
    var leg = 0
    val w = est.grid.weights
    val cums = est.grid.cums
    for (i in w.indices) if (w[i].isFinite() && i < cums.size && cums[i] <= s) leg++
    val heading = est.heading
    return RouteState(
        s, if (best != null) sqrt(max(best.cov[0], 0.0)) else Double.NaN,
        best?.v ?: Double.NaN, if (best != null) sqrt(max(best.cov[3], 0.0)) else Double.NaN,
        if (heading.enabled) heading.mean else Double.NaN, if (heading.enabled) sqrt(heading.variance) else Double.NaN,
        leg, on, pBest, mode, est.wrongWay, off, best?.h ?: Double.NaN, est.hypotheses.size, xy[0], xy[1],
    )
}
