package app.guidance

import it.arriva.pilot.data.RouteData
import it.arriva.pilot.data.RouteHazard
import it.arriva.pilot.data.Stop
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sign
import kotlin.math.sqrt

/**
 * Normalized representation of a route path with cumulative distances.
 * Points are stored as LatLng for geo operations.
 */
class RouteTrack(data: RouteData) {
    // Path entries are [lng, lat]; entries with fewer than two values are skipped.
    val points: ArrayList<LatLng> = ArrayList<LatLng>().apply {
        data.path.forEach { coord ->
            if (coord.size < 2) return@forEach
            // A non-numeric value throws ClassCastException here.
            add(LatLng((coord[1] as Number).toDouble(), (coord[0] as Number).toDouble()))
        }
    }
    /**
     * stops is a read-only view of the same list, so changes to stopList show through it, but
     * stopOffsets keeps its construction size.
     */
    val stopList: MutableList<Stop> = data.stops.toMutableList()
    val stops: List<Stop> = stopList
    /**
     * Entry 0 stays 0; entry i is the path length in meters up to point i and never decreases.
     */
    val cumulativeDistances = DoubleArray(points.size)
    /**
     * Index-aligned with stops; -1 marks a stop with no position on the path.
     */
    val stopOffsets = DoubleArray(stops.size)
    val totalLength: Double
    /** StopDisplayUpdate's name for [totalLength]. */
    val totalDistance: Double get() = totalLength
    var lastSegment: Int = 0
    var hasLastSegment: Boolean = false

    /**
     * Runs before the maneuver, cam, limit, hazard and tunnel properties below, which all read
     * totalLength; declared above this block they would see 0.0.
     */
    init {
        for (i in 1 until points.size) {
            cumulativeDistances[i] = cumulativeDistances[i - 1] + GeoUtils.haversineMeters(points[i - 1], points[i])
        }
        // Zero for an empty or single-point path.
        totalLength = if (points.isNotEmpty()) cumulativeDistances[points.size - 1] else 0.0

        val snapDistances = DoubleArray(stops.size)
        val splicedRoute = data.devSpliced != null
        var segmentHint = 0
        var globalSearch = true
        stops.forEachIndexed { index, stop ->
            val lat = stop.lat ?: run { stopOffsets[index] = -1.0; return@forEachIndexed }
            val lng = stop.lng ?: run { stopOffsets[index] = -1.0; return@forEachIndexed }
            // On spliced routes a suppressed stop is treated like an off-route stop (-1).
            if (splicedRoute && stop.suppressed) {
                stopOffsets[index] = -1.0
                return@forEachIndexed
            }
            // Meters per degree of latitude here: about 110574 m at the equator and 111132 m at 45
            // degrees.
            val metersPerDegLat = 111132.92 - 559.82 * cos(2 * Math.toRadians(lat)) + 1.175 * cos(4 * Math.toRadians(lat)) - 0.0023 * cos(6 * Math.toRadians(lat))
            // Meters per degree of longitude shrink with cos(lat), e.g. 55660 m at 60 degrees;
            // together they give a flat local frame around the stop.
            val metersPerDegLng = cos(Math.toRadians(lat)) * 111320.0
            var bestDist = Double.MAX_VALUE
            var bestOffset = -1.0
            // With fewer than two points the loop never runs, the offset stays -1 and the hint is
            // unchanged.
            var bestIndex = segmentHint
            var fallbackDist = Double.MAX_VALUE
            var fallbackOffset = -1.0
            var fallbackIndex = 0
            // Stops are matched in list order, so the search resumes at the previous stop's segment.
            for (i in segmentHint until points.size - 1) {
                // The stop sits at the origin, so (px, py) is the offset from the stop to its
                // nearest point on the segment.
                val ax = (points[i].lng - lng) * metersPerDegLng
                val ay = (points[i].lat - lat) * metersPerDegLat
                val bx = (points[i + 1].lng - lng) * metersPerDegLng
                val by = (points[i + 1].lat - lat) * metersPerDegLat
                val dx = bx - ax
                val dy = by - ay
                val t = GeoUtils.segmentFraction(ax, ay, dx, dy)
                val px = ax + t * dx
                val py = ay + t * dy
                val d2 = px * px + py * py
                // Nearest segment from the search start.
                if (d2 < bestDist) {
                    val projLat = lat + py / metersPerDegLat
                    val projLng = lng + px / metersPerDegLng
                    val alongPath = cumulativeDistances[i] + GeoUtils.haversineMeters(points[i], LatLng(projLat, projLng))
                    bestOffset = alongPath
                    bestIndex = i
                    bestDist = d2
                }
                // For the first snapped stop, also track the nearest match in the first half
                // of the route so it can be preferred over a match in the second half below.
                if (globalSearch &&
                    cumulativeDistances[i] < totalLength / 2 &&
                    d2 < fallbackDist) {
                    val projLat = lat + py / metersPerDegLat
                    val projLng = lng + px / metersPerDegLng
                    fallbackOffset = cumulativeDistances[i] + GeoUtils.haversineMeters(points[i], LatLng(projLat, projLng))
                    fallbackIndex = i
                    fallbackDist = d2
                }
            }
            // Only for the first snapped stop: if its nearest match lies past halfway but a
            // first-half match is at most 30 m farther off, the first-half match wins. E.g. best
            // 10 m off at 8 km of a 10 km route, fallback 35 m off at 0.2 km: 35 <= 10 + 30, so
            // the stop takes 0.2 km.
            if (globalSearch && bestOffset > totalLength / 2 &&
                fallbackOffset >= 0.0 && sqrt(fallbackDist) <= sqrt(bestDist) + 30.0) {
                bestDist = fallbackDist
                bestOffset = fallbackOffset
                segmentHint = fallbackIndex
            } else if (sqrt(bestDist) <= 150.0) {
                segmentHint = bestIndex
            }
            stopOffsets[index] = bestOffset
            snapDistances[index] = sqrt(bestDist)
            // Cleared only after a stop reaches the search, so stops skipped for missing
            // coordinates or suppression do not use up the first-half preference.
            globalSearch = false
        }

        // Drop stops whose nearest point on the path is too far off-route.
        for (i in stops.indices) {
            // snapDistances are set only for stops that reached the search; the offset check keeps
            // the others out.
            if (stopOffsets[i] >= 0.0 && snapDistances[i] > 150.0) {
                stopOffsets[i] = -1.0
            }
        }

        // Pick one stop per cluster: walking backwards, a stop lying less than 25 m before
        // the next snapped stop is dropped, so the last stop of a cluster is kept.
        for (index in stops.size - 2 downTo 0) {
            // E.g. offsets 100, 110, 130: 110 is within 25 m of 130 and is dropped; 100 is then
            // compared with 130 (30 m) and kept, because dropped stops are skipped when finding
            // the next one.
            if (stopOffsets[index] >= 0.0) {
                var next = index + 1
                while (next < stopOffsets.size && stopOffsets[next] < 0.0) {
                    next++
                }
                if (next < stopOffsets.size) {
                    val nextOffset = stopOffsets[next]
                    if (nextOffset >= 0.0 && nextOffset - stopOffsets[index] < 25.0) {
                        stopOffsets[index] = -1.0
                    }
                }
            }
        }

        // Unsnapped stops get an offset interpolated by list position between the nearest
        // snapped neighbours, or the single neighbour's offset at either end.
        for (idx in stopOffsets.indices) {
            if (stopOffsets[idx] >= 0.0) continue
            var prev = idx - 1
            while (prev >= 0 && stopOffsets[prev] < 0.0) {
                prev--
            }
            var next = idx + 1
            while (next < stopOffsets.size && stopOffsets[next] < 0.0) {
                next++
            }
            // E.g. stop 2 at 400 m and stop 5 at 1000 m give stop 3 (1000 - 400) * 1 / 3 + 400 =
            // 600 m; stop 4 then has stop 3 as its neighbour and gets 800 m, on the same line.
            // With no snapped stop at all, every offset stays -1.
            stopOffsets[idx] = if (prev >= 0 && next < stopOffsets.size) {
                val from = stopOffsets[prev]
                (stopOffsets[next] - from) * (idx - prev) / (next - prev) + from
            } else if (prev >= 0) {
                stopOffsets[prev]
            } else if (next < stopOffsets.size) {
                stopOffsets[next]
            } else {
                -1.0
            }
        }
    }

    /** Feed maneuvers on the route; when there are none, turns derived from the path geometry. */
    val maneuvers: List<Maneuver> = data.maneuvers
        .filter { it.s >= 0.0 && it.kind.isNotBlank() && it.s <= totalLength + 50 }
        .map { Maneuver(it.s.coerceIn(0.0, totalLength), it.kind, it.exit, it.name) }
        .sortedBy { it.offset }
        .let { if (it.isEmpty()) deriveTurns() else it }

    /**
     * [maneuvers] as the maneuver card's guidance (TurnGuidance) reads them: the feed's, those
     * [Maneuvers.isUpcoming] keeps, laid on the track, in order, each with its turn angle off the
     * path; without any, the turns derived from the path.
     */
    val guideManeuvers: ArrayList<GuideManeuver> by lazy {
        val fed = data.maneuvers.filter { Maneuvers.isUpcoming(totalLength, it) }
            .map { Maneuvers.toManeuver(totalLength, it) }
            .sortedBy { it.position }
        if (fed.isEmpty()) maneuvers.mapTo(ArrayList()) { GuideManeuver(it.cum, it.kind, it.exit, it.name) }
        else fed.mapTo(ArrayList()) { it.withPathDegree(Maneuvers.turnDegrees(this, it)) }
    }

    val cams: List<CamAlert> = CamAlert.fromRaw(data.cams, totalLength)

    val limits = AlertRules.speedLimits(data.limits, totalLength)

    val hazards: List<RouteHazard> = run {
        val raw = data.hazards
        if (raw.isEmpty()) {
            emptyList()
        } else {
            // Hazards up to 50 m past the end are kept without clamping; entries of other kinds
            // survive only with text.
            raw.filter { hazard ->
                hazard.cum.isFinite() && hazard.cum >= 0.0 && hazard.cum <= 50.0 + totalLength &&
                    (AlertRules.hazardKinds.contains(hazard.kind) ||
                        AlertRules.warningKinds.contains(hazard.kind) ||
                        hazard.text.isNotBlank())
            }.sortedBy { it.cum }
        }
    }

    /** Tunnel spans along the route, sorted and with overlapping spans merged. */
    val tunnels: List<TunnelSpan> = run {
        val sorted = data.tunnels.mapNotNull { span ->
            val start = span.getOrNull(0) ?: return@mapNotNull null
            val end = span.getOrNull(1) ?: return@mapNotNull null
            // A span needs start < end and must start on the route; its end is capped at 30 m past
            // the route end.
            if (!start.isFinite() || !end.isFinite() || start < 0.0 || end <= start || start > totalLength) {
                null
            } else {
                TunnelSpan(start, min(end, totalLength + 30.0))
            }
        }.sortedBy { it.start }
        val merged = ArrayList<TunnelSpan>(sorted.size)
        for (tunnel in sorted) {
            val last = merged.lastOrNull()
            // Overlapping or touching spans merge: [100,200], [150,180], [190,300] become
            // [100,300].
            if (last != null && tunnel.start <= last.end) {
                if (tunnel.end > last.end) {
                    merged[merged.size - 1] = TunnelSpan(last.start, tunnel.end)
                }
                continue
            }
            merged.add(tunnel)
        }
        merged
    }

    /**
     * Returns the backing array itself, so writes through it change this track's stop offsets.
     */
    val stopOffsetSnapshot: DoubleArray get() = stopOffsets

    /** Point reached by walking [meters] along the path from [from], which lies on segment [segment]. */
    fun pointAhead(segment: Int, from: LatLng, meters: Double): LatLng {
        // The walk starts toward points[segment + 1]; at or past the last segment, or with meters
        // <= 0, from is returned, and past the path end the last point is returned.
        if (segment >= points.size - 1) return from
        var index = segment
        var current = from
        var remaining = meters
        while (remaining > 0.0 && index < points.size - 1) {
            index++
            val next = points[index]
            val length = GeoUtils.haversineMeters(current, next)
            if (length > remaining) {
                val fraction = remaining / length
                val lat = (next.lat - current.lat) * fraction + current.lat
                val lng = (next.lng - current.lng) * fraction + current.lng
                return LatLng(lat, lng)
            }
            remaining -= length
            current = next
        }
        return current
    }

    /** [from] followed by the path vertices covering at least [meters] ahead of segment [segment]. */
    fun pathAhead(segment: Int, from: LatLng, meters: Double): ArrayList<LatLng> {
        val result = ArrayList<LatLng>(8)
        result.add(from)
        var index = segment
        var previous = from
        var remaining = meters
        while (remaining > 0.0 && index < points.size - 1) {
            index++
            val next = points[index]
            // Whole vertices are added, so the result can reach past meters by up to one segment.
            result.add(next)
            remaining -= GeoUtils.haversineMeters(previous, next)
            previous = next
        }
        return result
    }

    /**
     * Turns derived from the path geometry: heading changes of at least 25 degrees are
     * grouped into bends, and bends turning at least 35 degrees overall become maneuvers.
     */
    fun deriveTurns(): List<Maneuver> {
        if (points.size >= 3) {
            val length = totalLength
            if (!(length <= 0.0)) {
                val bends = ArrayList<BendPoint>()
                for (i in 1 until points.size - 1) {
                    val at = cumulativeDistances[i]
                    // Vertices within 18 m of either end are skipped because the heading is
                    // sampled 18 m before and after.
                    if (!(at < 18.0) && !(at > length - 18.0)) {
                        val before = pointAtDistance(at - 18.0)
                        val after = pointAtDistance(at + 18.0)
                        val vertex = points[i]
                        // Normalises the heading change into -180..180, positive meaning a right
                        // turn: bearings 350 then 10 give (10 - 350 + 540) % 360 - 180 = 20.
                        val delta = (GeoUtils.bearingDegrees(vertex, after) - GeoUtils.bearingDegrees(before, vertex) + 540) % 360 - 180
                        if (abs(delta) >= 25.0) {
                            bends.add(BendPoint(at, delta))
                        }
                    }
                }
                // Join bends in the same direction that are at most 30 m apart.
                val clusters = ArrayList<BendCluster>()
                for (bend in bends) {
                    val delta = bend.delta
                    val at = bend.offset
                    val last = clusters.lastOrNull()
                    // A bend joins the open cluster only when within 30 m of its last bend and
                    // turning the same way; the largest single change sets where the maneuver is
                    // placed.
                    if (last != null && at - last.end <= 30.0 && sign(delta) == sign(last.peakDelta)) {
                        last.end = at
                        if (abs(delta) > abs(last.peakDelta)) {
                            last.peakDelta = delta
                            last.peakAt = at
                        }
                        continue
                    }
                    val cluster = BendCluster()
                    cluster.peakAt = at
                    cluster.start = at
                    cluster.end = at
                    cluster.peakDelta = delta
                    clusters.add(cluster)
                }
                val turns = ArrayList<Maneuver>()
                for (cluster in clusters) {
                    val start = cluster.start
                    val before = pointAtDistance(max(0.0, start - 18.0))
                    val entry = pointAtDistance(start)
                    // The overall turn is measured from 18 m before the cluster's first bend to 18
                    // m after its last, so several small bends can add up to one turn.
                    val delta = (GeoUtils.bearingDegrees(pointAtDistance(cluster.end), pointAtDistance(min(length, cluster.end + 18.0))) -
                        GeoUtils.bearingDegrees(before, entry) + 540) % 360 - 180
                    val magnitude = abs(delta)
                    // 160 or more over at most 40 m is a U-turn, 100 or more is sharp, below 55 is
                    // slight, 55 to under 100 is plain. E.g. 120 gives sharp-right; 170 spread
                    // over 60 m is also sharp.
                    if (!(magnitude < 35.0)) {
                        var kind = if (delta > 0.0) "right" else "left"
                        val span = cluster.end - start
                        if (magnitude >= 160.0 && span <= 40.0) {
                            kind = "uturn"
                        } else if (magnitude >= 100.0) {
                            kind = "sharp-" + kind
                        } else if (!(magnitude >= 55.0)) {
                            kind = "slight-" + kind
                        }
                        turns.add(Maneuver(cluster.peakAt, kind, 0, ""))
                    }
                }
                return turns
            }
        }
        return emptyList()
    }

    /**
     * Distance in meters from [pos] to the nearest path segment within a window of
     * 40 segments before and 320 segments after [segment].
     */
    fun distanceFromRoute(pos: LatLng, segment: Int): Double {
        val lng = pos.lng
        val lat = pos.lat
        // With fewer than two points nothing counts as off-route.
        if (points.size < 2) return 0.0
        val metersPerDegLat = 111132.92 - 559.82 * cos(2 * Math.toRadians(lat)) + 1.175 * cos(4 * Math.toRadians(lat)) - 0.0023 * cos(6 * Math.toRadians(lat))
        val metersPerDegLng = cos(Math.toRadians(lat)) * 111320.0
        var i = max(0, segment - 40)
        // If segment is at least 40 past the last segment the window is empty and the result is
        // sqrt(Double.MAX_VALUE).
        val end = min(points.size - 1, segment + 320)
        var bestDistSq = Double.MAX_VALUE
        while (i < end) {
            val ax = (points[i].lng - lng) * metersPerDegLng
            val ay = (points[i].lat - lat) * metersPerDegLat
            i++
            val dx = (points[i].lng - lng) * metersPerDegLng - ax
            val dy = (points[i].lat - lat) * metersPerDegLat - ay
            val dot = -(ay * dy + ax * dx)
            var len2 = dy * dy + dx * dx
            // Floor for repeated points: dot is then 0, so t is 0 and the distance is to the
            // segment start.
            if (len2 < 1e-9) {
                len2 = 1e-9
            }
            val t = (dot / len2).coerceIn(0.0, 1.0)
            val px = dx * t + ax
            val py = t * dy + ay
            val d2 = py * py + px * px
            if (d2 < bestDistSq) {
                bestDistSq = d2
            }
        }
        return sqrt(bestDistSq)
    }

    fun pointAtDistance(distance: Double): LatLng {
        if (points.size < 2) return points.firstOrNull() ?: LatLng(0.0, 0.0)
        val target = distance.coerceIn(0.0, totalLength)
        var lo = 0
        var hi = points.size - 1
        // Binary search for the segment containing `target`.
        while (lo < hi - 1) {
            val mid = (lo + hi) / 2
            if (cumulativeDistances[mid] <= target) lo = mid else hi = mid
        }
        val seg = lo
        val segLen = (cumulativeDistances[seg + 1] - cumulativeDistances[seg]).coerceAtLeast(1e-9)
        val offset = (target - cumulativeDistances[seg]) / segLen
        val lat = (points[seg + 1].lat - points[seg].lat) * offset + points[seg].lat
        val lng = (points[seg + 1].lng - points[seg].lng) * offset + points[seg].lng
        return LatLng(lat, lng)
    }

    fun pointAtOffset(offset: Double): LatLng {
        if (points.size < 2) return points.firstOrNull() ?: LatLng(0.0, 0.0)
        val target = offset.coerceIn(0.0, totalLength)
        var idx = 0
        // Picks the first segment whose end reaches target, so at a vertex it uses the segment
        // ending there where pointAtDistance uses the one starting there; both give the vertex.
        while (idx < points.size - 2 && cumulativeDistances[idx + 1] < target) {
            idx++
        }
        val segLen = (cumulativeDistances[idx + 1] - cumulativeDistances[idx]).coerceAtLeast(1e-6)
        val t = (target - cumulativeDistances[idx]) / segLen
        val lat = (points[idx + 1].lat - points[idx].lat) * t + points[idx].lat
        val lng = (points[idx + 1].lng - points[idx].lng) * t + points[idx].lng
        return LatLng(lat, lng)
    }

    /**
     * Full locate-at-distance: lat/lng on the segment at the given cumulative meters,
     * the clamped distance, and the segment index. Optionally marks the returned segment
     * as "last used" for the snap-to-route search window.
     */
    fun locateAt(remaining: Double, markAsLastSegment: Boolean): ProjectedPoint {
        if (points.size < 2) {
            return ProjectedPoint(points.firstOrNull()?.lat ?: 0.0, points.firstOrNull()?.lng ?: 0.0, 0.0, 0.0, 0)
        }
        val target = remaining.coerceIn(0.0, totalLength)
        var lo = 0
        var hi = points.size - 1
        while (lo < hi - 1) {
            val mid = (lo + hi) / 2
            if (cumulativeDistances[mid] <= target) lo = mid else hi = mid
        }
        val seg = lo
        val segLen = (cumulativeDistances[seg + 1] - cumulativeDistances[seg]).coerceAtLeast(1e-9)
        val frac = ((target - cumulativeDistances[seg]) / segLen).coerceIn(0.0, 1.0)
        if (markAsLastSegment) {
            lastSegment = seg
            hasLastSegment = true
        }
        val lat = (points[seg + 1].lat - points[seg].lat) * frac + points[seg].lat
        val lng = (points[seg + 1].lng - points[seg].lng) * frac + points[seg].lng
        // Distance from the route is 0 because the point lies on the path.
        return ProjectedPoint(lat, lng, 0.0, target, seg)
    }

    /**
     * Project a GPS fix onto the path. Searches a windowed range first (centered on the
     * last segment we snapped to) and falls back to a full scan if no in-window match
     * is within 120 m. Binding [lastSegment] state means consecutive calls are cheap;
     * the very first call sweeps the whole path.
     */
    fun snapToRoute(pos: LatLng): ProjectedPoint {
        val lat = pos.lat
        if (points.size < 2) return ProjectedPoint(pos.lat, pos.lng, 0.0, 0.0, 0)
        val metersPerDegLat = 111132.92 - 559.82 * cos(2 * Math.toRadians(lat)) + 1.175 * cos(4 * Math.toRadians(lat)) - 0.0023 * cos(6 * Math.toRadians(lat))
        val metersPerDegLng = cos(Math.toRadians(lat)) * 111320.0
        // A full scan sets lastSegment but not hasLastSegment, so after a full scan landing on
        // segment 0 the next call scans the whole path again unless locateAt marked a segment.
        if (lastSegment > 0 || hasLastSegment) {
            val windowStart = max(0, lastSegment - 40)
            val windowEnd = min(points.size - 1, lastSegment + 320)
            // Windowed attempt: if no in-window match is within 120 m, fall through to
            // the full-path scan so the snap can resync.
            val windowed = snapWithin(this, pos, metersPerDegLng, metersPerDegLat, windowStart, windowEnd)
            // dist is meters from the fix to its projection.
            if (windowed != null && windowed.dist < 120.0) {
                lastSegment = windowed.idx
                return windowed
            }
        }
        // Full-path scan.
        val full = snapWithin(this, pos, metersPerDegLng, metersPerDegLat, 0, points.size - 1)
            ?: ProjectedPoint(pos.lat, pos.lng, 0.0, 0.0, 0)
        lastSegment = full.idx
        return full
    }

    private companion object {
        /** Nearest projection of [pos] onto the segments starting at indices [from] until [to]. */
        fun snapWithin(
            track: RouteTrack,
            pos: LatLng,
            metersPerDegLng: Double,
            metersPerDegLat: Double,
            from: Int,
            to: Int
        ): ProjectedPoint? {
            var best: ProjectedPoint? = null
            var bestDistSq = Double.MAX_VALUE
            val points = track.points
            // to is exclusive and counts segment starts, so points.size - 1 covers every segment;
            // an empty range returns null.
            for (i in from until to) {
                val ax = (points[i].lng - pos.lng) * metersPerDegLng
                val ay = (points[i].lat - pos.lat) * metersPerDegLat
                val bx = (points[i + 1].lng - pos.lng) * metersPerDegLng
                val by = (points[i + 1].lat - pos.lat) * metersPerDegLat
                val dx = bx - ax
                val dy = by - ay
                val t = GeoUtils.segmentFraction(ax, ay, dx, dy)
                val px = dx * t + ax
                val py = dy * t + ay
                val d2 = px * px + py * py
                if (d2 < bestDistSq) {
                    val projLat = py / metersPerDegLat + pos.lat
                    val projLng = px / metersPerDegLng + pos.lng
                    val alongPath = track.cumulativeDistances[i] +
                        GeoUtils.haversineMeters(points[i], LatLng(projLat, projLng))
                    best = ProjectedPoint(projLat, projLng, sqrt(d2), alongPath, i)
                    bestDistSq = d2
                }
            }
            return best
        }
    }
}
