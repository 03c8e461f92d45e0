package app.nav.pdr

import kotlin.math.abs
import kotlin.math.exp
import kotlin.math.ln
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sqrt

/*
 * The track session's estimator: where along its route the vehicle is. Each hypothesis is a
 * place on the route with its own Kalman state (along-route offset s in m, speed v in m/s, offset
 * h across the route in m) and log weight; one more weight, lwOff, stands for "off the route",
 * where a plain position/velocity filter follows the fixes. Times are ms.
 */

/** The estimator's parameters. */
class RouteSnapshot(
    /** Spread of the acceleration (m/s²) that moves the speed between samples. */
    @JvmField val accelSigma: Double = 1.0,
    /** Spread of positions across the road (m). */
    @JvmField val lateralSigma: Double = 4.0,
    /** Radius (m) searched for places on the route when a fix finds no hypothesis. */
    @JvmField val searchRadius: Double = 60.0,
    /** Distance (m) from the route at which a fix is as likely off the route as on it. */
    @JvmField val offRouteDistance: Double = 40.0,
    /** Hypotheses this far (log) below the best are dropped. */
    @JvmField val dropBelow: Double = 12.0,
    @JvmField val maxHypotheses: Int = 8,
)

/** The session's modes: no fix yet, on one place of the route, between several, off the route. */
enum class Mode { INIT, TRACK, AMBIGUOUS, OFF }

/** One place on the route; [cov] holds the covariance of (s, v, h) as ss, sv, sh, vv, vh, hh. */
internal class Hypothesis(val id: Int, var s: Double, var v: Double, var h: Double, var logWeight: Double) {
    val cov = DoubleArray(6)

    /** Kalman update of state [k] (0 s, 1 v, 2 h) with [z] of variance [r]; returns the log-likelihood. */
    fun update(k: Int, z: Double, r: Double): Double {
        val p = doubleArrayOf(cov[idx(0, k)], cov[idx(1, k)], cov[idx(2, k)])
        val sVar = p[k] + r
        val y = z - when (k) { 0 -> s; 1 -> v; else -> h }
        val g = DoubleArray(3) { p[it] / sVar }
        s += g[0] * y; v += g[1] * y; h += g[2] * y
        for (i in 0 until 3) for (j in i until 3) cov[idx(i, j)] -= g[i] * p[j]
        return -0.5 * (y * y / sVar + ln(2 * Math.PI * sVar))
    }

    companion object {
        fun idx(i: Int, j: Int): Int {
            val a = min(i, j); val b = max(i, j)
            return when (a) { 0 -> b; 1 -> 2 + b; else -> 5 }
        }
    }
}

/** The heading (degrees) turned by the gyro's yaw and pulled towards the fixes' bearings. */
internal class HeadingFilter(val enabled: Boolean) {
    var mean = 0.0
    var variance = 180.0 * 180.0
    var lastYaw = Double.NaN
}

/** Position (m) and velocity (m/s) in the plane, followed while off the route. */
internal class FreeFilter(var x: Double, var y: Double, var vx: Double, var vy: Double)

/** A stop passed: its vertex, the number of stops the step passed, and the stop passed before (-1). */
internal class StopEvent(val time: Double, val kind: String, val targetIdx: Int, val stepsConsumed: Int, val fromIdx: Int)

/** Where the estimate stands at one time; see [positionAt]. */
internal class RouteState(
    val s: Double, val ss: Double, val v: Double, val sv: Double, val h: Double, val sh: Double,
    val leg: Int, val po: Double, val pos: Double, val m: Mode, val cWrongWay: Boolean,
    val offRoute: Boolean, val lat: Double, val n: Int, val x: Double, val y: Double,
)

internal class Estimator(
    val params: RouteSnapshot,
    val grid: RouteGrid,
    val phone: String,
    val gyroEnabled: Boolean,
) {
    /** Set when the session resumes a drive; the estimate starts from the first fix either way. */
    var resumed = false
    val hypotheses = ArrayList<Hypothesis>()
    var lwOff = 0.0
    val heading = HeadingFilter(gyroEnabled)
    var freeFilter: FreeFilter? = null
    val stats = DebugCounters()
    val stopEvents = ArrayList<StopEvent>()
    var lastTime = Double.NaN
    var wrongWay = false
    var still = false
    var lastStop = -1
    /** False until the first clearly placed fix; the stops behind it are not reported. */
    var stopsStarted = false
    var lastFixTime = Double.NaN
    var nextId = 0

    /** Moves every state on to [t]. */
    fun predict(t: Double) {
        val last = lastTime
        if (last.isNaN() || t <= last) {
            if (last.isNaN()) lastTime = t
            return
        }
        val dt = min((t - last) / 1000.0, 30.0)
        lastTime = t
        val q = params.accelSigma * params.accelSigma
        for (hyp in hypotheses) {
            val c = hyp.cov
            hyp.s += hyp.v * dt
            c[0] += 2 * dt * c[1] + dt * dt * c[3] + q * dt * dt * dt / 3
            c[1] += dt * c[3] + q * dt * dt / 2
            c[2] += dt * c[4]
            c[3] += q * dt
            c[5] += 0.1 * dt
        }
        freeFilter?.let { it.x += it.vx * dt; it.y += it.vy * dt }
        // Without the gyro the heading drifts faster.
        heading.variance = min(heading.variance + dt * (if (gyroEnabled) 1.0 else 25.0), 180.0 * 180.0)
    }

    /** A location fix at plane ([x], [y]) with its accuracy, speed and bearing when known. */
    fun gnss(t: Double, x: Double, y: Double, acc: Double, speed: Double?, bearing: Double?) {
        stats.gnss++
        val a = max(acc, 1.0)
        val lat2 = params.lateralSigma * params.lateralSigma
        val ff = freeFilter
        // An alpha-beta filter on the fixes; the prediction has already moved it to t.
        val dtFix = if (lastFixTime.isNaN()) 0.0 else (t - lastFixTime) / 1000.0
        lastFixTime = t
        if (ff == null || dtFix <= 0.0) {
            if (ff == null) freeFilter = FreeFilter(x, y, 0.0, 0.0)
        } else {
            val rx = x - ff.x; val ry = y - ff.y
            ff.x += 0.5 * rx; ff.y += 0.5 * ry
            ff.vx += 0.2 * rx / dtFix; ff.vy += 0.2 * ry / dtFix
        }
        for (hyp in hypotheses) {
            val win = 3 * sqrt(max(hyp.cov[0], 0.0)) + 3 * a + 20.0
            val p = grid.nearestProjection(x, y, hyp.s, win, sqrt(max(hyp.cov[0], 1.0)), a)
            if (p == null) {
                hyp.logWeight -= 10.0
                continue
            }
            hyp.logWeight += hyp.update(0, p.offset, a * a)
            hyp.logWeight += hyp.update(2, p.perp, a * a + lat2)
            if (speed != null && speed.isFinite()) hyp.update(1, speed, 0.25)
        }
        val d = params.offRouteDistance
        lwOff += -0.5 * (d * d / (a * a + lat2)) - 0.5 * ln(2 * Math.PI * (a * a + lat2))
        if (hypotheses.isEmpty() || hypotheses.all { it.logWeight < lwOff - params.dropBelow }) {
            if (hypotheses.isNotEmpty()) stats.relocs++
            spawn(x, y, a, speed)
        }
        normalize()
        if (bearing != null && bearing.isFinite() && speed != null && speed > 3.0) {
            turnTowards(bearing, 100.0)
            val best = best()
            wrongWay = best != null && abs(ArmOrder.normalizeAngle(bearing - grid.headingAt(best.s))) > 120.0
        }
        checkStops(t)
    }

    /** A coarse network fix: agrees with the estimate, or places it when there is none. */
    fun coarse(x: Double, y: Double, acc: Double) {
        stats.coarse++
        val best = best()
        if (best == null) {
            stats.coarseReloc++
            spawn(x, y, max(acc, params.searchRadius), null)
            normalize()
            return
        }
        val at = DoubleArray(2)
        grid.positionAt(at, best.s)
        if (ArmOrder.distance(at[0] - x, at[1] - y) <= 2 * acc + params.searchRadius) stats.coarseAgree++
    }

    /** Standing still: the speed of every place is zero. */
    fun zeroSpeed() {
        stats.zupt++
        for (hyp in hypotheses) hyp.update(1, 0.0, 0.01)
    }

    /** The gyro's yaw (degrees) turns the heading by its change since the last sample. */
    fun yaw(yaw: Double) {
        if (!heading.enabled || !yaw.isFinite()) return
        val last = heading.lastYaw
        if (last.isFinite()) heading.mean = ArmOrder.toDegrees(heading.mean + ArmOrder.normalizeAngle(yaw - last))
        heading.lastYaw = yaw
    }

    /** Pulls the heading towards [deg], a reading of variance [r]. */
    fun turnTowards(deg: Double, r: Double) {
        val g = heading.variance / (heading.variance + r)
        heading.mean = ArmOrder.toDegrees(heading.mean + g * ArmOrder.normalizeAngle(deg - heading.mean))
        heading.variance *= 1 - g
    }

    fun spawn(x: Double, y: Double, acc: Double, speed: Double?) {
        val lat2 = params.lateralSigma * params.lateralSigma
        val found = grid.findCandidates(x, y, max(params.searchRadius, 3 * acc))
            .sortedBy { it.distance }.take(params.maxHypotheses)
        for (m in found) {
            val hyp = Hypothesis(nextId++, m.offset, if (speed != null && speed.isFinite()) speed else 0.0, 0.0,
                -0.5 * m.distance * m.distance / (acc * acc + lat2))
            hyp.cov[0] = acc * acc; hyp.cov[3] = 4.0; hyp.cov[5] = lat2
            hypotheses.add(hyp)
        }
        stats.spawns += found.size
    }

    /** Scales the weights so the largest is 0, merges places closer than 5 m, drops the unlikely. */
    fun normalize() {
        if (hypotheses.isEmpty()) {
            lwOff = 0.0
            return
        }
        val top = max(lwOff, hypotheses.maxOf { it.logWeight })
        for (hyp in hypotheses) hyp.logWeight -= top
        lwOff -= top
        hypotheses.sortByDescending { it.logWeight }
        val kept = ArrayList<Hypothesis>()
        for (hyp in hypotheses) {
            if (hyp.logWeight < -params.dropBelow || kept.size >= params.maxHypotheses) continue
            if (kept.any { abs(it.s - hyp.s) < 5.0 }) continue
            kept.add(hyp)
        }
        hypotheses.clear()
        hypotheses.addAll(kept)
    }

    fun best(): Hypothesis? = hypotheses.maxByOrNull { it.logWeight }

    /** Probability that the vehicle is on the route, and of the best place. */
    fun probabilities(): Pair<Double, Double> {
        if (hypotheses.isEmpty()) return Pair(0.0, 0.0)
        val total = exp(lwOff) + hypotheses.sumOf { exp(it.logWeight) }
        val on = hypotheses.sumOf { exp(it.logWeight) } / total
        return Pair(on, exp(best()!!.logWeight) / total)
    }

    /** Notes the stops the best place passed since the last fix, while it is clearly on the route. */
    fun checkStops(t: Double) {
        val best = best() ?: return
        val (on, pBest) = probabilities()
        if (on < 0.5 || pBest < 0.5) return
        val w = grid.weights
        val cums = grid.cums
        val passed = ArrayList<Int>()
        for (i in max(lastStop + 1, 0) until min(w.size, cums.size)) {
            if (cums[i] > best.s) break
            if (w[i].isFinite()) passed.add(i)
        }
        if (!stopsStarted) {
            stopsStarted = true
            if (passed.isNotEmpty()) lastStop = passed.last()
            return
        }
        for (i in passed) stopEvents.add(StopEvent(t, "pass", i, passed.size, lastStop).also { lastStop = i })
    }
}

internal fun createEstimator(params: RouteSnapshot, grid: RouteGrid, phone: String, gyroEnabled: Boolean): Estimator =
    Estimator(params, grid, phone, gyroEnabled)

/** Applies one timed sample of the session, in time order. */
internal fun applySample(est: Estimator, sample: TimedSample) {
    est.predict(sample.timestamp)
    when (sample) {
        // TrackSession.convert: plane x and y, accuracy, then the speed in the seventh field and
        // the bearing in the last.
        is FullSample -> est.gnss(sample.timestamp, sample.latitude, sample.longitude, sample.heading,
            sample.bearing, sample.fixQuality)
        is VectorSample -> est.coarse(sample.north, sample.east, sample.up)
        is FlagSample -> {
            // The first slot is the motion detector's still flag.
            val still = sample.moving
            if (still != null) {
                est.still = still
                if (still) est.zeroSpeed()
            }
        }
        is DistanceSample -> est.turnTowards(sample.distance, 900.0)
        is ScaleSample -> est.yaw(sample.scale)
        else -> {}
    }
}
