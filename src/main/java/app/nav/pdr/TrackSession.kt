/*
 * Keeps one tracking session. It feeds timed sensor samples and fixes to a route estimator in
 * timestamp order, and writes each session event to `out` as one JSON line. Sensor samples wait in
 * a time-sorted queue, and fixes that arrive before `init` wait in `pendingFixes`. `init` builds
 * the local frame from the first fix, creates the estimator and replays the pending fixes. `tick`
 * applies samples that lag 6 s behind, and `close` applies the rest and writes the totals. Errors
 * caught in `sensor`, `tick`, `note` and `close` go to `fail`, which sets `closed` so that later
 * calls write nothing.
 */
package app.nav.pdr

import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

internal class TrackSession(
    route: Route,
    private val phone: String,
    private val gyroEnabled: Boolean,
    private val seed: Matcher2,
    private val resumed: Boolean,
    val out: (String) -> Unit,
    private val params: RouteSnapshot,
    openTime: Long
) {
    // ---- route-binding phase ----
    private var route: Route = route
    /**
     * Samples sorted by timestamp, ties in arrival order; entries below `fixCursor` have already
     * been applied to the estimator.
     */
    private val sensorQueue = ArrayList<TimedSample>()
    /**
     * Index of the next sample not yet applied; `sensor` inserts at or after it, so a late sample
     * older than the applied ones is still applied next.
     */
    private var fixCursor = 0
    /**
     * Fixes received before `init` has built the frame and estimator; `init` converts and applies
     * them in list order, then empties the list.
     */
    val pendingFixes = ArrayList<FixInput>()
    /**
     * Set by `init`; while it is null, `convert` returns null and `appendState` leaves out
     * `la`/`lo`.
     */
    private var origin: LocalFrame? = null
    var estimator: Estimator? = null

    var closed = false

    // ---- attribution state ----
    private var lastEventTime = 0L
    /**
     * Indexed 0 for F, 1 for K and 2 for B; `close` writes them under those letters.
     */
    val inCounts = intArrayOf(0, 0, 0) // F, K, B
    /**
     * A linked map, so `close` writes the drop reasons in first-insertion order.
     */
    val dropCounts = LinkedHashMap<String, Int>()
    /**
     * Keys of notes already written, so a keyed note is written at most once per session.
     */
    private val seenNotes = HashSet<String>()
    /**
     * Position of the previous F fix that went through `convert`, used for its jump distance; NaN
     * until the first one.
     */
    private var lastLat = Double.NaN
    private var lastLon = Double.NaN

    // ---- odometer + mode ----
    private var anchorTime = 0L
    /**
     * Set by `updateOdometer`; NaN and null values are left out by `appendOdometer`, and
     * `anchorTime` 0 means no odometer data yet.
     */
    private var cumDistance = Double.NaN
    private var headValue = Double.NaN
    private var onRoute: Boolean? = null
    private var wrongDirection: Boolean? = null
    private var offRoute: Boolean? = null
    private var distValue = Double.NaN
    private var mode: Mode? = null

    // ---- failure counters ----
    var fixCount = 0

    // ---- timing ----
    val fixCost = LatencyHistogram()
    private val tickCost = LatencyHistogram()

    /**
     * Writes the open event as soon as the session is built; if building it throws, a fail event
     * is written instead and the session is closed.
     */
    init {
        try {
            val sb = header("open", openTime)
            appendStr("proto", "0a35feeeb241", sb)
            appendStr("phone", phone, sb)
            appendBool(sb, "gyro", gyroEnabled)
            appendBool(sb, "resumed", resumed)
            appendRoute(sb, route)
            out(sb.append('}').toString())
        } catch (t: Throwable) {
            fail("open", t)
        }
    }

    // ---------------- sensor path ----------------

    fun sensor(s: TimedSample) {
        if (closed) return
        try {
            // binary insertion by timestamp; ties keep insertion order
            val q = sensorQueue
            // Searches only from the cursor, returning the first index whose timestamp is above
            // the new one; e.g. with timestamps [5, 7, 7, 9] and a new 7, lo ends at 3.
            var lo = fixCursor
            var hi = q.size
            while (lo < hi) {
                val mid = (lo + hi) ushr 1
                if (q[mid].timestamp <= s.timestamp) lo = mid + 1 else hi = mid
            }
            q.add(lo, s)
            // With the cursor at 4097, the first 4097 applied entries are removed and the cursor
            // returns to 0, so the queue cannot grow without bound.
            if (fixCursor > 4096) { // drop the consumed prefix
                q.subList(0, fixCursor).clear()
                fixCursor = 0
            }
        } catch (t: Throwable) {
            fail("sensor", t)
        }
    }

    /**
     * Turns a fix into a sample in the local plane: x = (lon − origin lon) × lonScale and y = (lat
     * − origin lat) × latScale. Unknown kinds, and B fixes with negative altitude, give null. F
     * fixes also move the jump baseline.
     */
    fun convert(r: FixInput): TimedSample? {
        val o = origin ?: return null
        val sLat = o.latScale
        val oLat = o.lat
        val sLon = o.lonScale
        val oLon = o.lon
        return when (r.kind) {
            'F' -> {
                // A gap of 1 to 4999 ms stamps the sample at `prevTime`, otherwise at `time`; e.g.
                // prevTime 10000 and time 10500 give 10000, while a gap of 0, a negative gap or
                // 6000 gives 10500.
                val gap = r.time - r.prevTime
                val ts = if (gap in 1..4999) r.prevTime.toDouble() else r.time.toDouble()
                // Haversine distance from the previous F fix, rounded to one decimal; −1.0 marks
                // the first F fix, which has nothing to compare with.
                val jump = if (lastLat.isNaN()) -1.0
                else {
                    val p0 = lastLat
                    val l0 = lastLon
                    val p1 = Math.toRadians(r.lat - p0)
                    val l1 = Math.toRadians(r.lon - l0)
                    val a = sin(p1 / 2).pow(2) +
                        cos(Math.toRadians(p0)) * cos(Math.toRadians(r.lat)) * sin(l1 / 2).pow(2)
                    Math.round(asin(sqrt(a.coerceIn(0.0, 1.0))) * 1.2742E7 * 10) / 10.0
                }
                lastLat = r.lat
                lastLon = r.lon
                // A negative altitude means no altitude. Speed is kept only with an altitude of at
                // least 1.5 and a finite speed; e.g. altitude 1.0 drops it.
                val first = if (r.altitude >= 0.0) r.altitude else null
                val second = if (first != null && first >= 1.5 && r.speed.isFinite()) r.speed else null
                // A NaN accuracy becomes 10.0 here, 200.0 for K and 999.0 for B; the bearing is
                // passed only when the gyro is enabled.
                FullSample(
                    ts,
                    (r.lon - oLon) * sLon,
                    (r.lat - oLat) * sLat,
                    if (r.accuracy.isNaN()) 10.0 else r.accuracy,
                    r.provider,
                    first,
                    second,
                    jump,
                    r.bearing.takeIf { gyroEnabled }
                )
            }
            'K' -> VectorSample(
                r.time.toDouble(),
                (r.lon - oLon) * sLon,
                (r.lat - oLat) * sLat,
                if (r.accuracy.isNaN()) 200.0 else r.accuracy
            )
            'B' -> if (r.altitude >= 0) AltitudeSample(r.time.toDouble(), r.altitude, if (r.accuracy.isNaN()) 999.0 else r.accuracy) else null
            else -> null
        }
    }

    /** The session tasks' name for [sensor]: queues a timed sample in time order. */
    fun insertSample(s: TimedSample) = sensor(s)

    // ---------------- route-binding ----------------

    @Throws(InterruptedException::class)
    fun init(r: FixInput) {
        // The first fix becomes the origin of the local plane, so route points, later fixes and
        // the `la`/`lo` output all share this frame.
        val origin = LocalFrame(r.lat, r.lon)
        this.origin = origin
        val rt = route
        val grid = RouteGrid.projectPlane(rt.xs, rt.ys, rt.cums, rt.weights, origin)
        val est = if (resumed) {
            createEstimator(params, grid, phone, gyroEnabled).also { it.resumed = true }
        } else createEstimator(params, grid, phone, gyroEnabled)
        estimator = est
        // The coarse seed decides whether a heading is used; `use` is 0 or 1 and is the first key
        // of the seed object, which is why `appendFlag` skips the comma there.
        val seedCoarse = seed.match(r.lat, r.lon, r.time)
        val sb = header("init", r.time)
        appendStr("how", if (resumed) "resumed" else "cold", sb)
        sb.append(",\"seed\":{")
        val head = seedCoarse.headDeg
        appendFlag(sb, "use", head != null)
        appendStr("why", seedCoarse.reason, sb)
        if (head != null) appendNum(sb, "head", head.toDouble(), 1)
        appendNum(sb, "ageS", seedCoarse.ageS, 0)
        appendNum(sb, "dM", seedCoarse.distanceM, 1)
        out(sb.append('}').append('}').toString())
        if (resumed) note("resume: no saved estimator state; restarted at the first fix with a uniform prior (initResumed, §11.6)", "resume", r.time)
        // seed the heading just before the first fix
        if (head != null) {
            // Stamped one millisecond before the first fix, so that in time order it comes before
            // samples stamped at that time.
            val h: TimedSample = DistanceSample(r.time - 1L, head.toDouble())
            val q = sensorQueue
            var lo = fixCursor
            var hi = q.size
            while (lo < hi) {
                val mid = (lo + hi) ushr 1
                if (q[mid].timestamp <= h.timestamp) lo = mid + 1 else hi = mid
            }
            q.add(lo, h)
        }

        // drain the fixes that arrived while loading
        for (queued in pendingFixes) {
            // The interrupt is checked before each queued fix, so a long backlog can be abandoned;
            // the exception leaves the method, since `init` does not catch it.
            if (Thread.currentThread().isInterrupted) throw InterruptedException("e80: interrupted")
            val s = convert(queued) ?: continue
            // Sensor samples older than the fix are applied first, then the fix, so the estimator
            // always sees events in timestamp order.
            drainTo(est, s.timestamp, false)
            applySample(est, s)
            checkFinite(est)
            flushStops(est)
        }
        pendingFixes.clear()
    }

    @Throws(InterruptedException::class)
    fun drainTo(est: Estimator, fixTs: Double, strict: Boolean) {
        val q = sensorQueue
        while (true) {
            // Non-strict stops at the first timestamp at or above `fixTs`, while strict also
            // applies timestamps equal to it; e.g. at [100, 200, 200, 300] with `fixTs` 200,
            // non-strict applies only 100 and strict applies 100, 200 and 200.
            if (fixCursor >= q.size || (!(q[fixCursor].timestamp < fixTs) && (!strict || q[fixCursor].timestamp != fixTs))) return
            if (Thread.currentThread().isInterrupted) break
            applySample(est, q[fixCursor])
            fixCursor++
            checkFinite(est)
            flushStops(est)
        }
        throw InterruptedException("e80: interrupted")
    }

    /**
     * Writes one stop event per pending estimator stop, leaving out `from` when it is negative. It
     * then clears the list so no stop is written twice.
     */
    fun flushStops(est: Estimator) {
        val stops = est.stopEvents
        if (stops.isEmpty()) return
        for (st in stops) {
            val sb = header("stop", st.time.toLong())
            appendStr("kind", st.kind, sb)
            sb.append(",\"idx\":").append(st.targetIdx)
            sb.append(",\"step\":").append(st.stepsConsumed)
            if (st.fromIdx >= 0) sb.append(",\"from\":").append(st.fromIdx)
            out(sb.append('}').toString())
        }
        stops.clear()
    }

    /**
     * Ignores fixes without extras. `head` is refreshed on every such fix, but the route values
     * only on type "fix", so other types keep the last fix values. Missing or non-number values
     * read as NaN, and non-booleans as null.
     */
    fun updateOdometer(r: FixInput) {
        val extras = r.extras ?: return
        anchorTime = r.time
        headValue = readDouble("head", extras)
        if (r.type == "fix") {
            cumDistance = readDouble("cum", extras)
            onRoute = extras["onRt"] as? Boolean
            wrongDirection = extras["wrong"] as? Boolean
            offRoute = extras["off"] as? Boolean
            distValue = readDouble("dist", extras)
        }
    }

    /**
     * Writes an event only when the mode changes. The first event has no `from`, because `mode`
     * starts as null.
     */
    fun onModeChange(time: Long, state: RouteState) {
        val mNow = state.m
        if (mNow == mode) return
        val sb = header("mode", time)
        mode?.let { appendStr("from", it.name, sb) }
        appendStr("to", mNow.name, sb)
        appendState(sb, state)
        out(sb.append('}').toString())
        mode = mNow
    }

    /**
     * One engine tick at [now] (ms): applies the samples older than 6 s, then writes a mode event
     * when the estimate's mode changed; its cost is recorded (TickTask kind 0 runs the same steps).
     */
    fun tick(now: Long) {
        if (closed) return
        val tickStart = System.nanoTime()
        try {
            val est = estimator
            if (est != null) {
                // Applies samples older than 6 s before `now`; e.g. now = 20000 applies timestamps
                // below 14000.
                drainTo(est, now - 6000.0, false)
                checkFinite(est)
                onModeChange(now, positionAt(est, now))
            }
        } catch (t: Throwable) {
            fail("tick", t)
        }
        // A session closed during the tick records no cost.
        if (!closed) tickCost.record(System.nanoTime() - tickStart)
    }

    // ---------------- lifecycle events ----------------

    fun note(text: String, key: String?, time: Long) {
        if (closed) return
        // `add` returns false for a key already seen, so a repeated keyed note is skipped; a null
        // key is never deduplicated.
        if (key != null && !seenNotes.add(key)) return
        try {
            val sb = header("note", time)
            appendStr("txt", text.take(200), sb)
            out(sb.append('}').toString())
        } catch (t: Throwable) {
            fail("note", t)
        }
    }

    /**
     * Applies every queued sample up to and including `time`, then writes the input counts, drops,
     * estimator stats, costs and summary. Summary values are written with 3 digits, and non-finite
     * ones are left out.
     */
    fun close(time: Long, why: String, summary: Map<String, Number>) {
        if (closed) return
        try {
            estimator?.let { est ->
                drainTo(est, time.toDouble(), strict = true)
                flushStops(est)
            }
            val sb = header("close", time)
            appendStr("why", why, sb)
            sb.append(",\"in\":{\"F\":").append(inCounts[0]).append(",\"K\":").append(inCounts[1])
                .append(",\"B\":").append(inCounts[2]).append('}')
            sb.append(",\"drop\":{")
            var first = true
            for ((k, v) in dropCounts) {
                if (!first) sb.append(',')
                appendQuoted(sb, k); sb.append(':').append(v)
                first = false
            }
            sb.append('}')
            estimator?.let { est ->
                val st = est.stats
                sb.append(",\"stats\":{\"gnss\":").append(st.gnss).append(",\"coarse\":").append(st.coarse)
                    .append(",\"coarseAgree\":").append(st.coarseAgree).append(",\"coarseReloc\":").append(st.coarseReloc)
                    .append(",\"cached\":").append(st.cached).append(",\"dop\":").append(st.dop)
                    .append(",\"spawns\":").append(st.spawns).append(",\"relocs\":").append(st.relocs)
                    .append(",\"zupt\":").append(st.zupt).append('}')
            }
            sb.append(",\"cost\":{")
            fixCost.writeJson(sb, "fix")
            sb.append(',')
            tickCost.writeJson(sb, "tick")
            sb.append('}')
            for ((k, v) in summary) appendNum(sb, k, v.toDouble(), 3)
            out(sb.append('}').toString())
        } catch (t: Throwable) {
            fail("close", t)
        }
        // Set even when writing failed; `fail` has already set it in that case.
        closed = true
    }

    fun fail(where: String, t: Throwable) {
        if (closed) return
        // Set before the event is built, so an error inside this method cannot lead to a second
        // fail event.
        closed = true // no further events after a failure
        try {
            val est = estimator
            // The event is stamped with the estimator's last time, or 0 when there is no
            // estimator.
            val time = est?.lastTime?.toLong() ?: 0L
            val sb = header("fail", time)
            appendStr("where", where, sb)
            appendStr("err", t.javaClass.simpleName, sb)
            appendStr("msg", (t.message ?: "").take(160), sb)
            sb.append(",\"fixes\":").append(fixCount)
            out(sb.append('}').toString())
        } catch (_: Throwable) {
            // reporting failed; nothing more to do
        }
    }

    // ---------------- JSON builders ----------------

    fun appendSource(sb: StringBuilder, r: FixInput) {
        // remembers the event time for the odometer age
        lastEventTime = r.time
        sb.append(",\"tf\":").append(r.prevTime)
            .append(",\"in\":\"").append(r.kind).append('"')
        appendStr("src", r.provider, sb)
    }

    /**
     * Writes the route state. `la`/`lo` are the reverse of the projection in `convert`, giving lat
     * = y / latScale + origin lat, and appear only when the origin exists and x and y are finite.
     */
    fun appendState(sb: StringBuilder, c: RouteState) {
        val o = origin
        appendNum(sb, "s", c.s, 2)
        appendNum(sb, "ss", c.ss, 2)
        appendNum(sb, "v", c.v, 2)
        appendNum(sb, "sv", c.sv, 2)
        appendNum(sb, "h", c.h, 2)
        appendNum(sb, "sh", c.sh, 2)
        sb.append(",\"leg\":").append(c.leg)
        appendNum(sb, "po", c.po, 4)
        appendNum(sb, "pos", c.pos, 4)
        appendStr("m", c.m.name, sb)
        appendFlag(sb, "wr", c.cWrongWay)
        appendFlag(sb, "off", c.offRoute)
        appendNum(sb, "lat", c.lat, 1)
        sb.append(",\"n\":").append(c.n)
        if (o != null && c.x.isFinite() && c.y.isFinite()) {
            appendNum(sb, "la", c.y / o.latScale + o.lat, 7)
            appendNum(sb, "lo", c.x / o.lonScale + o.lon, 7)
        }
    }

    /**
     * Age is the time since the odometer anchor up to the last event passed to `appendSource`,
     * never below 0; e.g. anchor 10000 and last event 12000 give 2000.
     */
    fun appendOdometer(sb: StringBuilder) {
        if (anchorTime == 0L) return
        sb.append(",\"o\":{\"age\":").append(maxOf(0L, lastEventTime - anchorTime))
        appendNum(sb, "cum", cumDistance, 1)
        appendNum(sb, "h", headValue, 1)
        onRoute?.let { appendFlag(sb, "on", it) }
        wrongDirection?.let { appendFlag(sb, "wr", it) }
        offRoute?.let { appendFlag(sb, "off", it) }
        appendNum(sb, "d", distValue, 1)
        sb.append('}')
    }

    companion object {
        /**
         * Always adds a leading comma and writes true or false.
         */
        fun appendBool(sb: StringBuilder, name: String, value: Boolean) {
            sb.append(",\"").append(name).append("\":").append(value)
        }

        /**
         * Writes 1 or 0, with no comma straight after an opening brace; the builder must not be
         * empty.
         */
        fun appendFlag(sb: StringBuilder, name: String, value: Boolean) {
            if (sb[sb.length - 1] != '{') sb.append(',')
            sb.append('"').append(name).append("\":").append(if (value) 1 else 0)
        }

        // fails fast once any part of the estimator state is no longer finite
        fun checkFinite(est: Estimator) {
            // Checks each hypothesis's s, v and h and its first six covariance entries for finite
            // values. `logWeight` and `lwOff` may be infinite but not NaN. The heading is checked
            // only when enabled, and the free filter only when present.
            for (hyp in est.hypotheses) {
                val id = hyp.id
                if (!hyp.s.isFinite() || !hyp.v.isFinite() || !hyp.h.isFinite() || hyp.logWeight.isNaN()) {
                    throw IllegalStateException("NaN in hypothesis $id")
                }
                val cov = hyp.cov
                for (i in 0 until 6) {
                    if (!cov[i].isFinite()) throw IllegalStateException("NaN in covariance of $id")
                }
            }
            if (est.lwOff.isNaN()) throw IllegalStateException("NaN in lwOff")
            val heading = est.heading
            if (heading.enabled && (!heading.mean.isFinite() || !heading.variance.isFinite())) {
                throw IllegalStateException("NaN in heading")
            }
            val free = est.freeFilter
            if (free != null && (!free.x.isFinite() || !free.y.isFinite() || !free.vx.isFinite() || !free.vy.isFinite())) {
                throw IllegalStateException("NaN in free filter")
            }
        }

        // non-finite values are left out
        fun appendNum(sb: StringBuilder, name: String, value: Double, digits: Int) {
            // A key with a NaN or infinite value is left out entirely, so readers must treat a
            // missing key as unknown.
            if (value.isFinite()) {
                sb.append(",\"").append(name).append("\":")
                appendNumber(sb, value, digits)
            }
        }

        /**
         * Starts an event object without closing it; each caller appends the closing brace.
         */
        fun header(ev: String, time: Long): StringBuilder =
            StringBuilder(320).append("{\"k\":\"e80\",\"t\":").append(time).append(",\"ev\":\"").append(ev).append('"')

        fun appendRoute(sb: StringBuilder, rt: Route) {
            sb.append(",\"").append("route").append("\":{").append("\"kind\":")
            appendQuoted(sb, rt.kind)
            appendStr("id", rt.id, sb)
            appendStr("dir", rt.dir, sb)
            sb.append(",\"n\":").append(rt.xs.size)
            val cums = rt.cums
            // Length is the last cumulative value minus the first, and 0.0 for an empty route.
            appendNum(sb, "len", if (cums.isEmpty()) 0.0 else cums[cums.size - 1] - cums[0], 1)
            sb.append(",\"stops\":")
            val stops = rt.weights
            var real = 0
            // Only finite weights count towards `stops`, while `stopsAll` is the full count; e.g.
            // [NaN, 3.0, Inf, 5.0] gives 2 and 4.
            for (d in stops) {
                if (d.isFinite()) real++
            }
            sb.append(real)
            sb.append(",\"stopsAll\":").append(stops.size)
            sb.append('}')
        }

        fun appendStr(name: String, value: String?, sb: StringBuilder) {
            sb.append(",\"").append(name).append("\":")
            appendQuoted(sb, value)
        }

        /**
         * A missing key or a non-number value gives NaN, which `appendNum` then leaves out.
         */
        fun readDouble(key: String, map: Map<String, *>): Double =
            (map[key] as? Number)?.toDouble() ?: Double.NaN
    }
}
