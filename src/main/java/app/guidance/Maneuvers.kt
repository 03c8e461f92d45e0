/*
 * Converts RouteManeuver data into GuideManeuver objects and measures turn angles along a
 * RouteTrack. headingDelta samples two track points and returns their bearing, or null.
 * turnDegrees uses it to get an incoming bearing just before the maneuver and an outgoing bearing
 * after it. The outgoing bearing comes from the exit position, or from the first straight stretch
 * after a roundabout, or from just past the maneuver. It returns their signed difference in the
 * range -180..180.
 */
package app.guidance

import app.math.MathUtil
import it.arriva.pilot.data.RouteManeuver

object Maneuvers {
    fun isUpcoming(distance: Double, m: RouteManeuver): Boolean =
        m.s >= 0 && !m.kind.isBlank() && m.s <= distance + 50

    /** Bearing between the track points at [fromDist] and [toDist], or null when the track is too short or the points too close. */
    fun headingDelta(track: RouteTrack, fromDist: Double, toDist: Double): Double? {
        if (track.totalLength < 10) return null
        val a = track.locateAt(MathUtil.clamp(fromDist, 0.0, track.totalLength), false)
        val b = track.locateAt(MathUtil.clamp(toDist, 0.0, track.totalLength), false)
        val pa = LatLng(a.lat, a.lng)
        val pb = LatLng(b.lat, b.lng)
        // The negated comparison also returns null if the distance is NaN.
        if (!(GeoUtils.haversineMeters(pa, pb) > 3)) return null
        return GeoUtils.bearingBetween(pa, pb)
    }

    fun toManeuver(distance: Double, m: RouteManeuver): GuideManeuver {
        // The position is clamped into 0..distance, so maneuvers past the end sit at the end.
        val clampedS = MathUtil.clamp(m.s, 0.0, distance)
        val kind = m.kind
        val exit = m.exit
        val name = m.name
        val src = m.src ?: ""
        val isFork = m.fork == 1
        val pathDegree = m.deg?.let { Math.round(it.toDouble()).toInt() }
        val routeInfo = m.rb
        return GuideManeuver(clampedS, kind, exit, name, src, isFork, pathDegree, routeInfo)
    }

    fun turnDegrees(track: RouteTrack, m: GuideManeuver): Int? {
        val s = m.position

        val visualPos = m.effectivePosition()
        val inBearing = headingDelta(track, visualPos - 30, visualPos - 5) ?: return null

        var out: Double? = null

        val exitPos = m.endPosition()

        if (exitPos != null) {
            out = headingDelta(track, exitPos + 5, exitPos + 30)
        } else if (m.kind == "roundabout") {
            // Without an exit position, windows starting 15 past s are scanned in steps of 5, up
            // to 160 past s; a window counts as stable when its two 15-long halves differ by under
            // 8 degrees.
            var stableAt = s + 15
            var found = false
            while (stableAt + 30 <= s + 160 && stableAt + 30 <= track.totalLength) {
                val arm1 = headingDelta(track, stableAt, stableAt + 15)
                val arm2 = headingDelta(track, stableAt + 15, stableAt + 30)
                if (arm1 != null && arm2 != null &&
                    Math.abs(((arm1.toFloat() - arm2.toFloat()) % 360 + 540) % 360 - 180) < 8
                ) {
                    out = headingDelta(track, stableAt, stableAt + 30)
                    found = true
                    break
                }
                stableAt += 5.0
            }
            // When no stable stretch is found, the bearing from 40 to 70 past s is used instead.
            if (!found) out = headingDelta(track, s + 40, s + 70)
        } else {
            out = headingDelta(track, s + 5, s + 30)
        }

        if (out == null) return null

        // For example, an incoming bearing of 350 and an outgoing bearing of 20 give (20 - 350 +
        // 540) % 360 - 180 = 30.
        return Math.round((out - inBearing + 540) % 360 - 180).toInt()
    }
}
