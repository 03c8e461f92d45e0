package app.nav.pdr

import kotlin.math.abs
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

/**
 * A uniform-grid spatial index over a route's planar vertices, used to find
 * the segments near a point. The along-track offsets are made non-decreasing
 * on construction; the per-query scratch arrays are reused between calls.
 */
class RouteGrid @Throws(InterruptedException::class) constructor(
    xs: DoubleArray,
    ys: DoubleArray,
    cums: DoubleArray,
    weights: DoubleArray,
) {

    val count: Int

    val xs: DoubleArray
    val ys: DoubleArray
    val cums: DoubleArray
    val weights: DoubleArray

    val cellIndex = HashMap<Long, IntArray>()

    val visitStamps: IntArray

    val startCum: Double
    val endCum: Double

    var queryStamp = 0

    val scratchA = DoubleArray(2)
    val scratchB = DoubleArray(2)

    var candidates = IntArray(64)

    /* Every segment is listed in each grid cell its bounding box touches. */
    init {
        val n = xs.size
        require(ys.size == n && cums.size == n) {
            "Route80: x, y, cum differ in length"
        }
        this.count = n
        // Copies, so later changes to the caller's arrays leave the index unchanged.
        this.xs = xs.copyOf()
        this.ys = ys.copyOf()
        this.cums = cums.copyOf()
        this.weights = weights.copyOf()

        // Forced non-decreasing so segmentIndex can binary search: 0, 10, 8, 15 becomes 0, 10, 10,
        // 15.
        for (i in 1 until n) {
            if (this.cums[i] < this.cums[i - 1]) this.cums[i] = this.cums[i - 1]
        }

        val lists = HashMap<Long, ArrayList<Int>>()
        // n vertices give n-1 segments; fewer than two vertices index nothing.
        for (i in 0 until n - 1) {
            if (Thread.currentThread().isInterrupted) {
                throw InterruptedException("e80: interrupted")
            }
            val minX = min(this.xs[i], this.xs[i + 1])
            val maxX = max(this.xs[i], this.xs[i + 1])
            val minY = min(this.ys[i], this.ys[i + 1])
            val maxY = max(this.ys[i], this.ys[i + 1])
            /* Non-finite vertices would break the grid arithmetic below, so
               they are rejected outright. */
            require(
                abs(minX) <= Double.MAX_VALUE && abs(maxX) <= Double.MAX_VALUE &&
                abs(minY) <= Double.MAX_VALUE && abs(maxY) <= Double.MAX_VALUE
            ) { "Route80: non-finite vertex at $i" }
            // Counted in doubles before any loop, e.g. x 0..100 and y 0..30 span 3 by 1 = 3 cells.
            // Larger segments are rejected.
            val cellsEstimate = (floor(maxX / 40.0) -
                floor(minX / 40.0) + 1.0) *
                (floor(maxY / 40.0) -
                    floor(minY / 40.0) + 1.0)
            require(cellsEstimate <= 20000.0) {
                "Route80: segment $i needs ${cellsEstimate.toLong()} grid cells"
            }
            val cx0 = GridMath.gridIndex(minX)
            val cx1 = GridMath.gridIndex(maxX)
            val cy0 = GridMath.gridIndex(minY)
            val cy1 = GridMath.gridIndex(maxY)
            var cx = cx0
            while (cx <= cx1) {
                var cy = cy0
                while (cy <= cy1) {
                    // Cell key, e.g. cx 2 and cy 5 give 200011; findCandidates uses the same
                    // formula.
                    val key = cx * 100003L + cy
                    val list = lists.getOrPut(key) { ArrayList() }
                    list.add(i)
                    cy += 1
                }
                cx += 1
            }
        }
        for ((key, list) in lists) cellIndex[key] = list.toIntArray()
        // One stamp per vertex, which covers every segment id.
        this.visitStamps = IntArray(max(1, n))
        // An empty route has NaN bounds.
        this.startCum = if (n > 0) this.cums[0] else Double.NaN
        this.endCum = if (n > 0) this.cums[n - 1] else Double.NaN
    }

    /**
     * Writes the plane (x, y) point at an along-track offset into `out`.
     * Offsets outside the route clamp to its end vertices.
     */
    fun positionAt(out: DoubleArray, routeOffset: Double) {
        val x = xs; val y = ys; val n = x.size
        if (n < 2) {
            /* No segment to interpolate along. */
            out[0] = if (n > 0) x[0] else 0.0
            out[1] = if (n > 0) y[0] else 0.0
            return
        }
        val i = segmentIndex(routeOffset)
        val segCum = cums[i + 1] - cums[i]
        // Fraction into the segment, e.g. cums 100 and 140 with offset 110 give 0.25; a
        // zero-length segment gives its start vertex.
        val t = if (segCum > 0.0) max(0.0, min(1.0, (routeOffset - cums[i]) / segCum))
                else 0.0
        out[0] = x[i] + (x[i + 1] - x[i]) * t
        out[1] = y[i] + (y[i + 1] - y[i]) * t
    }

    /**
     * Best projection of (x, y) onto the segments covering the offsets within
     * `halfWindow` of `expected`. Only local minima of the distance along the
     * route count; among those within the window (plus one unit) the one with
     * the lowest score, from the along-track and cross-track deviations, wins.
     * Null when none qualifies.
     */
    fun nearestProjection(x: Double, y: Double, expected: Double, halfWindow: Double,
                          alongSigma: Double, crossSigma: Double): Projection? {
        val lo = expected - halfWindow
        val first = segmentIndex(lo)
        val hi = expected + halfWindow
        // The last segment is count-2; no segment in range gives null.
        val last = min(segmentIndex(hi), count - 2)
        if (last < first) return null
        // E.g. crossSigma 2 and alongSigma 10 give 36 + 100 + 900 = 1036.
        val alongVariance = 9 * crossSigma * crossSigma + alongSigma * alongSigma + 900
        // One extra pass with no segment lets the last real one be judged as a minimum.
        val end = last + 1
        var prev: Projection? = null
        var prevDescending = true
        var best: Projection? = null
        for (i in first..end) {
            val current: Projection?
            if (i <= last) {
                val ax = xs[i]; val ay = ys[i]
                val dx = xs[i + 1] - ax; val dy = ys[i + 1] - ay
                val len2 = dx * dx + dy * dy
                val t = max(0.0, min(1.0, if (len2 > 0.0) ((x - ax) * dx + (y - ay) * dy) / len2 else 0.0))
                val d = ArmOrder.distance(x - (ax + t * dx), y - (ay + t * dy))
                // Negative when the point lies left of the segment direction (x right, y up),
                // positive on the right or on the line.
                val signed = (if (-((y - ay) * dx - (x - ax) * dy) >= 0.0) 1 else -1) * d
                val off = cums[i] + t * (cums[i + 1] - cums[i])
                current = Projection()
                current.offset = off
                current.distance = d
                current.perp = signed
            } else {
                current = null
            }
            val p = prev
            if (p != null) {
                val pd = p.distance
                /* The previous segment is a local minimum of the distance. */
                if (prevDescending && (current == null || current.distance >= pd - 1e-09)) {
                    val along = p.offset
                    // The window is widened by one unit on each side.
                    if (!(along < lo - 1) && !(along > 1 + hi)) {
                        val da = along - expected
                        p.score = da * da / alongVariance + pd * pd / (crossSigma * crossSigma)
                        if (best == null || p.score < best.score) {
                            best = p
                        }
                    }
                }
            }
            if (current != null) {
                // True for the first segment, or when the distance did not rise by more than 1e-9.
                prevDescending = !(p != null && !(current.distance <= p.distance + 1e-09))
                prev = current
            }
        }
        return best
    }

    /**
     * Segment matches within `r` of (x, y), in segment order. A match on a
     * segment at most two after the previous match, with an offset within `r`
     * of it, merges into that match, which keeps the offset of its closest point.
     */
    fun findCandidates(x: Double, y: Double, r: Double): ArrayList<PathMatch> {
        val hitList = ArrayList<PathMatch>()
        val n = count
        if (n < 2) return hitList
        // A fresh stamp marks segments seen in this query, so visitStamps never needs clearing.
        queryStamp++
        val cx0 = GridMath.gridIndex(x - r); val cx1 = GridMath.gridIndex(x + r)
        val cy0 = GridMath.gridIndex(y - r); val cy1 = GridMath.gridIndex(y + r)
        val cellEstimate = (floor((x + r) / 40.0) -
            floor((x - r) / 40.0) + 1.0) *
            (floor((y + r) / 40.0) -
                floor((y - r) / 40.0) + 1.0)
        /* Beyond 6400 cells every segment 0..count-2 is taken as a candidate
           instead of walking the grid. */
        val boundedScan = cellEstimate <= 6400.0
        // This local count shadows the vertex count; n keeps that.
        var count = 0
        if (!boundedScan) {
            if (candidates.size < n - 1) candidates = IntArray(n - 1)
            for (segId in 0 until n - 1) candidates[count++] = segId
        }
        var cx = cx0
        while (boundedScan && cx <= cx1) {
            var cy = cy0
            while (cy <= cy1) {
                val key = cx * 100003L + cy
                val cell = cellIndex[key]
                if (cell != null) {
                    for (seg in cell) {
                        if (visitStamps[seg] == queryStamp) continue
                        visitStamps[seg] = queryStamp
                        // The buffer doubles when full and is kept for later queries.
                        if (count == candidates.size) candidates = candidates.copyOf(count * 2)
                        candidates[count++] = seg
                    }
                }
                cy += 1
            }
            cx += 1
        }
        // Merging below needs candidates in segment order.
        candidates.sort(0, count)
        var lastMatch: PathMatch? = null
        var i = 0
        while (i < count) {
            val seg = candidates[i]
            val ax = xs[seg]; val ay = ys[seg]
            val dX = xs[seg + 1] - ax; val dY = ys[seg + 1] - ay
            val len2 = dX * dX + dY * dY
            val t = max(0.0, min(1.0, if (len2 > 0.0) ((x - ax) * dX + (y - ay) * dY) / len2 else 0.0))
            val segDistance = ArmOrder.distance(x - ax - dX * t, y - ay - t * dY)
            // A distance exactly equal to r still matches.
            if (!(segDistance > r)) {
                val offset = cums[seg] + t * (cums[seg + 1] - cums[seg])
                val prev = lastMatch
                if (prev != null && seg - prev.segment <= 2 &&
                    offset - prev.along <= r) {
                    prev.segment = seg
                    prev.along = offset
                    // along follows the latest merged segment; offset stays at the closest point
                    // found.
                    if (segDistance < prev.distance) { prev.distance = segDistance; prev.offset = offset }
                } else {
                    val m = PathMatch()
                    m.offset = offset
                    m.distance = segDistance
                    m.segment = seg
                    m.along = offset
                    hitList.add(m)
                    lastMatch = m
                }
            }
            i += 1
        }
        return hitList
    }

    /**
     * Heading change in radians per metre at an along-track offset, from the
     * headings 8 m before and after it.
     */
    fun curvature(roffset: Double): Double {
        val span = 8.0
        val h0 = headingAt(roffset - span); val h1 = headingAt(roffset + span)
        // The heading difference over 16 m, e.g. a normalized difference of 10 degrees gives 10 *
        // 0.01745 / 16 ≈ 0.0109.
        return abs(ArmOrder.normalizeAngle(h1 - h0)) * 0.017453292519943295 / 16
    }

    /**
     * Heading in degrees (measured from +y towards +x) at an along-track
     * offset, from the points 4 m either side; falls back to the segment's own
     * direction when those points lie closer than 0.5 apart.
     */
    fun headingAt(roffset: Double): Double {
        val frontSpan = 4.0
        // scratchA and scratchB are shared by every call on this grid.
        positionAt(scratchA, roffset - frontSpan)
        positionAt(scratchB, roffset + frontSpan)
        var dx = scratchB[0] - scratchA[0]; var dy = scratchB[1] - scratchA[1]
        if (ArmOrder.distance(dx, dy) < 0.5) {
            // Near-coincident points, e.g. at a route end where both clamp, give no usable
            // direction.
            val i = segmentIndex(roffset)
            dx = xs[i + 1] - xs[i]; dy = ys[i + 1] - ys[i]
        }
        return ArmOrder.toDegrees(StrictMath.atan2(dx, dy) / 0.017453292519943295)
    }

    /** Index of the segment containing an along-track offset, clamped to range. */
    fun segmentIndex(d: Double): Int {
        val n = count
        // Offsets before the start map to the first segment.
        if (d <= cums[0]) return 0
        // Offsets past the end map to the last segment; max keeps a single vertex at 0.
        if (d >= cums[n - 1]) return max(0, n - 2)
        var lo = 0; var hi = n - 1
        while (hi - lo > 1) {
            val mid = (lo + hi) ushr 1
            // The search keeps cums[lo] <= d < cums[hi], so repeated offsets resolve to the last
            // segment starting at d.
            if (cums[mid] <= d) lo = mid else hi = mid
        }
        return lo
    }

    companion object {
        /** Projects a route's vertices into [plane] and indexes them; see [GridMath.projectPlane]. */
        @Throws(InterruptedException::class)
        fun projectPlane(lats: DoubleArray, lons: DoubleArray, cums: DoubleArray, weights: DoubleArray,
                         plane: PlaneIndex): RouteGrid = GridMath.projectPlane(lats, lons, cums, weights, plane)
    }
}
