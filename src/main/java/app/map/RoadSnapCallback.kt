/*
 * Snaps a position fix onto the best-fitting road line among the rendered features returned by a
 * map query, then walks up to 160 m along that road to store a short path ahead. Each nearby
 * segment that runs roughly along the heading and has road ahead becomes a LayerState hit.
 * Scoring, conflict checks and the previous snap kept in RouteSnapshotState then pick one hit. The
 * shared state carries the last snap from call to call: its bearing, time and coordinates act as
 * hints, and retryCount lets a previous snap be held for up to three calls when the new one jumps
 * too far.
 */
package app.map

import app.drive.DriveViewModel
import app.drive.NavFrame
import app.guidance.GeoUtils
import app.nav.NavLog
import app.path.PathSearch
import app.util.CommonUtils
import com.mapbox.bindgen.Expected
import com.mapbox.geojson.LineString
import com.mapbox.geojson.MultiLineString
import com.mapbox.geojson.Point
import com.mapbox.maps.QueriedRenderedFeature
import com.mapbox.maps.QueryRenderedFeaturesCallback
import kotlin.jvm.internal.Ref
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.sin
import kotlin.math.sqrt

class RoadSnapCallback(
    val loc: NavFrame,
    val now: Long,
    val lastDebugLogTime: Ref.LongRef,
    val state: RouteSnapshotState,
    val headingDeg: Double,
    val vm: DriveViewModel,
) : QueryRenderedFeaturesCallback {
    /**
     * When the query failed, exp.value is null; the snap state is then left unchanged and only the
     * throttled log runs.
     */
    override fun run(exp: Expected<String, List<QueriedRenderedFeature>>) {
        // Largest accepted snap distance: 8 when speed is at least 8 and tunnelP below 0.3,
        // otherwise 25, e.g. speed 12 with tunnelP 0.1 gives 8, while speed 5 gives 25.
        val snapSpan = if (loc.speed >= 8.0 && loc.tunnelP < 0.3) 8.0 else 25.0
        val value = exp.value
        if (value != null) {
            val skipPattern = RouteUtils.roadPrefixPattern
            val cs = ArrayList<List<Point>>()
            // A LineString adds one coordinate list, a MultiLineString adds one per part, and
            // other geometries are ignored.
            value.forEach {
                val geom = it.queriedFeature.feature.geometry()
                if (geom is LineString) cs.add(geom.coordinates())
                else if (geom is MultiLineString) cs.addAll(geom.coordinates())
            }

            val pLat = loc.lat;
            val pLon = loc.lng;
            val ms = loc.speed;
            // gyroOk decides whether lines that end early may continue through connecting roads,
            // in the look-ahead check, the hold release and the path extension.
            val isAlwaysOn = vm.sensorPolicy.gyroOk
            val latRad = Math.toRadians(pLat)
            // Meters per degree of latitude and longitude at the current position.
            val mT = CommonUtils.cosineSubtractOffset(
                6.0, latRad, 0.0023,
                CommonUtils.cosineScaleOffset(4.0, latRad, 1.175, CommonUtils.cosineSubtractOffset(2.0, latRad, 559.82, 111132.92))
            );
            val mR = CommonUtils.cosDegrees(pLat, 111320.0);
            val hits = ArrayList<LayerState>(8);

            cs.forEach { seg ->
                var i = 0
                val pathLen = seg.size - 1
                // Points are projected to a flat frame in metres with the fix at the origin, x
                // east and y north, and each consecutive pair is tested as one segment.
                while (i < pathLen) {
                    val pi = seg[i]
                    val pi1 = seg[i + 1]
                    val ax = (pi.longitude() - pLon) * mR
                    val ay = (pi.latitude() - pLat) * mT
                    val bx = (pi1.longitude() - pLon) * mR
                    val by = (pi1.latitude() - pLat) * mT
                    val vX = bx - ax;
                    val vY = by - ay;
                    // The point at fraction t along the segment is the candidate snap point; range
                    // is its distance from the fix, and anything beyond 30 is dropped.
                    val t = GeoUtils.segmentFraction(ax, ay, vX, vY);
                    val rx = vX * t + ax
                    val ry = vY * t + ay
                    val range = sqrt(rx * rx + ry * ry)
                    if (range > 30.0) {
                        i++
                        continue
                    }
                    val segAngle = GeoUtils.bearingDegrees(pi.latitude(), pi.longitude(), pi1.latitude(), pi1.longitude())
                    // Wraps the difference into -180..180, e.g. segment bearing 10 and heading 350
                    // give (10 - 350 + 540) % 360 - 180 = 20.
                    val hd = ((segAngle - headingDeg + 540.0) % 360.0) - 180.0
                    // Skip segments that cross the heading at roughly a right angle.
                    if (Math.abs(hd) > 55.0 && Math.abs(hd) < 125.0) { i++; continue }

                    // tp is the unclamped projection of the fix onto the segment's infinite line
                    // and dn is how far it falls past either end, in segment lengths. A 20 m
                    // segment with tp 1.4 lies 8 m past its end and is dropped. The length check
                    // avoids dividing by a near-zero length.
                    var perpAhead = false
                    val segLenSq = vX * vX + vY * vY;
                    if (segLenSq > 0.000001) {
                        val dot = ax * vX + ay * vY;
                        val tp = -dot / segLenSq
                        val dn = if (tp > 1.0) tp - 1.0 else if (tp < 0.0) -tp else 0.0
                        if (sqrt(segLenSq) * dn > 5.0) perpAhead = true
                    }
                    if (perpAhead) { i++; continue }

                    // Segments within 90 degrees of the heading are travelled toward higher
                    // indices and the others toward lower ones; remD is what is left of the
                    // current segment in that direction.
                    val isFwd = Math.abs(hd) < 90.0
                    val segLen = RouteUtils.segmentDistance(i, seg)
                    val remD = if (isFwd) segLen * (1.0 - t) else segLen * t
                    // Require at least 10 m of line ahead, unless another road continues from its end.
                    var lookAhead = remD
                    var lookIdx = if (isFwd) i + 1 else i - 1
                    // Adds further segments until 10 is reached or the line ends, e.g. remD 4 plus
                    // segments of 3 and 5 reaches 12 and stops.
                    while (lookAhead < 10.0 && lookIdx >= 0 && lookIdx < seg.size - 1) {
                        lookAhead += RouteUtils.segmentDistance(lookIdx, seg)
                        lookIdx = if (isFwd) lookIdx + 1 else lookIdx - 1
                    }
                    // A short line survives only with gyroOk and a continuation that
                    // findNearestSegment finds from the line's end in the travel direction; the hd
                    // test here matches isFwd.
                    if (lookAhead < 10.0 && (!isAlwaysOn || RouteUtils.findNearestSegment(
                            cs,
                            seg,
                            if (isFwd) seg.last() else seg.first(),
                            if (Math.abs(hd) < 90.0) segAngle else (segAngle + 180.0) % 360.0
                        ) == null)
                    ) {
                        i++;
                        continue
                    }
                    // Travel bearing of the hit, reversed for backward travel, e.g. 100 becomes
                    // 280.
                    val targetSeg =
                        if (isFwd) segAngle else (segAngle + 180.0) % 360.0

                    val tLat = pLat + ry / mT
                    val tLon = pLon + rx / mR
                    hits.add(
                        LayerState(
                            range,
                            targetSeg,
                            tLat,
                            tLon,
                            seg,
                            i
                        )
                    )
                    i++
                }
            }

            // With no hit, -1 is stored as the snap distance and the snap is marked invalid, while
            // retryCount and the stored hints stay as they were.
            if (hits.isEmpty()) {
                state.latitude = -1.0
                state.stale = false
            } else {
                // now and lastRequestTime are in milliseconds, so a gap of 2500 gives 2.5 s. The
                // bearing hint counts only when a non-negative bearing is stored and is under 4 s
                // old; the position hint also needs minDistance above -900.
                val actualDt = (now - state.lastRequestTime) / 1000.0
                val hasHintForBearing = state.longitude >= 0.0 && actualDt < 4.0
                val hasHintForScore = hasHintForBearing && state.minDistance > -900.0
                // Distance that could have been travelled since the last accepted fix.
                val travel = (actualDt * ms).coerceAtLeast(0.0)
                // hits is non-empty in this branch, so the lowest computeScore always yields a
                // hit.
                val dTarget = hits.minByOrNull { RouteUtils.computeScore(hasHintForBearing, state, hasHintForScore, it).toDouble() }!!

                // Another close candidate that points elsewhere or lies apart from the best one.
                val hasConflict = hits.any { hit ->
                    if (!(hit.dist <= dTarget.dist + 6.0)) {
                        false
                    } else if (RouteUtils.angleDifference(hit.bearing, dTarget.bearing) > 30.0) {
                        true
                    } else {
                        // Hits farther than 6 beyond the best distance never conflict; closer hits
                        // whose bearings agree within 30 degrees still conflict when their snap
                        // points lie more than 8 apart by this great-circle distance.
                        val dLat = Math.toRadians(dTarget.lat - hit.lat)
                        val dLon = Math.toRadians(dTarget.lng - hit.lng)
                        val sinSqLat = Math.pow(sin(dLat / 2.0), 2.0)
                        asin(sqrt(CommonUtils.haversineTerm(dLon / 2.0, 2.0, CommonUtils.cosDegrees(dTarget.lat, cos(Math.toRadians(hit.lat))), sinSqLat).coerceIn(0.0, 1.0))) * 1.2742E07 > 8.0
                    }
                }

                // The allowed jump grows with travel but has a floor of 8: 2 s at speed 20 gives
                // 40 of travel and a limit of 10, while 2 s at 10 falls back to 8.
                val maxJump = max(8.0, 0.25 * travel)
                // backInTime marks a best hit whose computeBearingPenalty against the stored fix
                // exceeds maxJump; backInBrg marks one within 35 degrees of the stored bearing
                // without such a jump.
                var backInTime =
                    hasHintForScore && !(RouteUtils.computeBearingPenalty(hasHintForScore, state, dTarget) <= maxJump)

                var backInBrg = hasHintForBearing && RouteUtils.angleDifference(
                    dTarget.bearing, state.longitude
                ) <= 35.0 && !backInTime

                val guardActive = hasConflict && !backInBrg && hasHintForScore

                var final = dTarget

                // On a conflict, prefer a close candidate that matches the last bearing and position.
                if (guardActive) {
                    // Candidates must also lie within snapSpan and within maxJump. Marking the
                    // winner consistent lets it pass the conflict test below and be snapped.
                    val guarded = hits.filter { hit ->
                        hit.dist <= dTarget.dist + 6.0 && hit.dist <= snapSpan &&
                            RouteUtils.angleDifference(hit.bearing, state.longitude) <= 35.0 &&
                            RouteUtils.computeBearingPenalty(hasHintForScore, state, hit) <= maxJump
                    }
                    val alternative = guarded.minByOrNull { RouteUtils.computeScore(hasHintForBearing, state, hasHintForScore, it).toDouble() }
                    if (alternative != null) {
                        final = alternative
                        backInBrg = true
                        backInTime = false
                    }
                }

                // Stored whether or not the snap is accepted; the debug log reports this value as
                // dist.
                state.latitude = final.dist

                // Three outcomes follow. The previous valid snap is held when the new one jumps
                // too far, for at most three calls in a row. The snap is dropped when it is too
                // far or its conflict stays unresolved. Otherwise it is accepted and the path is
                // rebuilt.
                if (state.stale && backInTime && state.retryCount < 3) {
                    var movedMeters = 0.0;
                    if (isAlwaysOn) {
                        val resT = state.stops as List<DoubleArray>
                        val resR = DoubleArray(3)
                        // movedMeters is the summed length of the stored stops minus resR[0]; when
                        // the projection fails it stays 0, which releases the hold below.
                        if (PathSearch.projectOntoTrack(
                                resT,
                                pLat,
                                pLon,
                                resR,
                                false
                            )
                        ) {
                            for (pk in 0 until resT.size - 1) {
                                val lat1 = resT[pk][0]
                                val lon1 = resT[pk][1]
                                val lat2 = resT[pk + 1][0]
                                val lon2 = resT[pk + 1][1]
                                val dLat = Math.toRadians(lat2 - lat1)
                                val dLon = Math.toRadians(lon2 - lon1)
                                val sinSqLat = Math.pow(sin(dLat / 2.0), 2.0)
                                movedMeters += asin(sqrt(CommonUtils.haversineTerm(dLon / 2.0, 2.0, CommonUtils.cosDegrees(lat2, cos(Math.toRadians(lat1))), sinSqLat).coerceIn(0.0, 1.0))) * 1.2742E07
                            }
                            movedMeters -= resR[0]
                        }
                    }
                    if (isAlwaysOn) {
                        // The hold ends once less than max(10, speed) of stored path remains, e.g.
                        // 15 at speed 15; otherwise a retry is counted, and after three the
                        // conditions below decide.
                        if (movedMeters < max(10.0, ms * 1.0)) {
                            state.stale = false
                            state.retryCount = 0
                        } else {
                            state.retryCount++
                        }
                    } else {
                        state.retryCount++
                    }
                } else if (final.dist > snapSpan || (hasConflict && !backInBrg)) {
                    // A hit beyond snapSpan or an unresolved conflict invalidates the snap and
                    // leaves the stored hints untouched.
                    state.stale = false
                    state.retryCount = 0
                } else {
                    state.retryCount = 0
                    var tarLine = final.line;
                    val tarIdx = final.index;
                    var off = final.bearing;
                    val lat = final.lat;
                    val lng = final.lng
                    val p0 = tarLine[tarIdx];
                    val p1 = tarLine[tarIdx + 1]
                    val b0 =
                        Math.toRadians(p0.latitude()); val b1 = Math.toRadians(p1.latitude()); val dl = Math.toRadians(
                        p1.longitude() - p0.longitude()
                    )

                    // Forward azimuth from p0 to p1, wrapped to 0..360 and compared with the
                    // heading; within 90 degrees the walk goes toward higher indices, otherwise
                    // toward lower ones.
                    val headsToV1 =
                        Math.abs((((Math.toDegrees(atan2(sin(dl) * cos(b1), cos(b0) * sin(b1) - sin(b0) * cos(b1) * cos(dl))) + 360.0) % 360.0 - headingDeg + 540.0) % 360.0) - 180.0) < 90.0

                    // Walk up to 160 m along the road from the snapped point.
                    var pathWalks = 0.0
                    val plan = ArrayList<DoubleArray>(8)
                    // The path starts at the snap point. Points closer than 0.3 to the last added
                    // point are skipped, and the 160 limit is checked before each step, so the
                    // last step may overshoot: 150 plus a 30 step gives 180.
                    plan.add(doubleArrayOf(lat, lng))
                    var pos = doubleArrayOf(lat, lng)

                    // The forward walk starts at tarIdx + 1 and the backward walk at tarIdx,
                    // whichever end of the snapped segment lies ahead.
                    if (headsToV1) {
                        for (k in tarIdx + 1 until tarLine.size) {
                            if (pathWalks >= 160.0) break
                            val n = doubleArrayOf(tarLine[k].latitude(), tarLine[k].longitude())
                            val dLat = Math.toRadians(n[0] - pos[0])
                            val dLon = Math.toRadians(n[1] - pos[1])
                            val sinSqLat = Math.pow(sin(dLat / 2.0), 2.0)
                            val segLen =
                                asin(sqrt(CommonUtils.haversineTerm(dLon / 2.0, 2.0, CommonUtils.cosDegrees(n[0], cos(Math.toRadians(pos[0]))), sinSqLat).coerceIn(0.0, 1.0))) * 1.2742E07
                            if (segLen > 0.3) { pathWalks += segLen; plan.add(n); pos = n }
                        }
                    } else {
                        var k = tarIdx
                        while (k >= 0) {
                            if (pathWalks >= 160.0) break
                            val n = doubleArrayOf(tarLine[k].latitude(), tarLine[k].longitude())
                            val dLat = Math.toRadians(n[0] - pos[0])
                            val dLon = Math.toRadians(n[1] - pos[1])
                            val sinSqLat = Math.pow(sin(dLat / 2.0), 2.0)
                            val segLen =
                                asin(sqrt(CommonUtils.haversineTerm(dLon / 2.0, 2.0, CommonUtils.cosDegrees(n[0], cos(Math.toRadians(pos[0]))), sinSqLat).coerceIn(0.0, 1.0))) * 1.2742E07
                            if (segLen > 0.3) { pathWalks += segLen; plan.add(n); pos = n }
                            k--
                        }
                    }

                    // Continue onto connecting roads when the current line ends too early.
                    if (isAlwaysOn && pathWalks < 160.0) {
                        // At most six hops, each counted even when it adds nothing. Each hop
                        // searches from the path's end using the bearing of the last path step, or
                        // the hit bearing while only the snap point is stored.
                        var endIter = 0
                        var endBear = off
                        while (pathWalks < 160.0 && endIter < 6) {
                            endIter++
                            if (plan.size >= 2) {
                                val waypoint1 = plan[plan.size - 2];
                                val waypoint2 = plan[plan.size - 1]
                                val la1 = Math.toRadians(waypoint1[0]); val la2 =
                                    Math.toRadians(waypoint2[0]); val dLo =
                                    Math.toRadians(waypoint2[1] - waypoint1[1])
                                val rawBearing =
                                    Math.toDegrees(atan2(sin(dLo) * cos(la2), cos(la1) * sin(la2) - sin(la1) * cos(la2) * cos(dLo)))
                                endBear = (rawBearing + 360.0) % 360.0
                            } else endBear = off

                            val dest = Point.fromLngLat(pos[1], pos[0])
                            val nLink = RouteUtils.findNearestSegment(cs, tarLine, dest, endBear)
                            if (nLink == null) break// No road found

                            // The walk begins one step past the returned index and advances by
                            // nLink.third until the line ends or 160 is reached.
                            tarLine =
                                nLink.first; var st =
                                                nLink.second + nLink.third;
                            while (st >= 0 && st < tarLine.size) {
                                if (pathWalks >= 160.0) break
                                val n = doubleArrayOf(tarLine[st].latitude(), tarLine[st].longitude())
                                val dLat = Math.toRadians(n[0] - pos[0])
                                val dLon = Math.toRadians(n[1] - pos[1])
                                val sinSqLat = Math.pow(sin(dLat / 2.0), 2.0)
                                val segLen =
                                    asin(sqrt(CommonUtils.haversineTerm(dLon / 2.0, 2.0, CommonUtils.cosDegrees(n[0], cos(Math.toRadians(pos[0]))), sinSqLat).coerceIn(0.0, 1.0))) * 1.2742E07
                                if (segLen > 0.3) {
                                    pathWalks += segLen; plan.add(n); pos = n
                                }
                                st += nLink.third
                            }
                        }
                    }

                    // The path is valid only when it holds a point beyond the snap point, and only
                    // then are its bearing, time and coordinates stored as hints for the next
                    // call.
                    state.stops = plan
                    state.updatedAt = now
                    state.stale = plan.size >= 2

                    if (state.stale) {
                        state.longitude = off
                        state.lastRequestTime = now
                        state.minDistance = lat
                        state.maxDistance = lng
                    }
                }
            }
        }

        // Runs on every call, failed queries included, but logs at most once per 2000 ms through
        // the shared time reference; values are rounded to one decimal, e.g. 12.34 becomes 12.3.
        val nowsDebugLogTime = now;
        if (nowsDebugLogTime - lastDebugLogTime.element > 2000L) {
            lastDebugLogTime.element = nowsDebugLogTime
            NavLog.logEvent(
                "roadsnap",
                mapOf(
                    "valid" to state.stale,
                    "dist" to Math.round(state.latitude * 10.0) / 10.0,
                    "spd" to Math.round(loc.speed * 10.0) / 10.0,
                    "held" to state.retryCount
                ),
                false
            )
        }
    }
}
