package app.path

/**
 * Projections of a point onto a track of [lat, lng] points, in metres on a local flat frame.
 */
object PathSearch {
    /**
     * Projects ([lat], [lng]) onto the nearest segment of [track]. Writes into [out] the distance
     * along the track to the projection (out[0]), the signed distance across it (out[1], right of
     * the track positive) and the track's bearing there (out[2], degrees). With [clamp] the
     * projection stays within the track; without it the first and last segments extend past the
     * ends, so out[0] is negative before the start. False when the track has fewer than two
     * points.
     */
    fun projectOntoTrack(track: List<DoubleArray>, lat: Double, lng: Double, out: DoubleArray, clamp: Boolean): Boolean {
        if (track.size < 2) return false
        val mLat = 111132.92 - 559.82 * Math.cos(2 * Math.toRadians(lat))
        val mLng = Math.cos(Math.toRadians(lat)) * 111320.0
        var best = Double.MAX_VALUE
        var along = 0.0
        for (i in 0 until track.size - 1) {
            val ax = (track[i][1] - lng) * mLng
            val ay = (track[i][0] - lat) * mLat
            val dx = (track[i + 1][1] - lng) * mLng - ax
            val dy = (track[i + 1][0] - lat) * mLat - ay
            val len2 = dx * dx + dy * dy
            val len = Math.sqrt(len2)
            var t = if (len2 > 0.0) -(ax * dx + ay * dy) / len2 else 0.0
            if (clamp || (t > 0.0 || i > 0) && (t < 1.0 || i < track.size - 2)) t = t.coerceIn(0.0, 1.0)
            val px = ax + dx * t
            val py = ay + dy * t
            val d = Math.sqrt(px * px + py * py)
            if (d < best) {
                best = d
                out[0] = along + t * len
                // The fix lies at the origin: the cross product's sign tells its side.
                out[1] = if (dx * py - dy * px > 0.0) d else -d
                out[2] = (Math.toDegrees(Math.atan2(dx, dy)) + 360.0) % 360.0
            }
            along += len
        }
        return true
    }

    /**
     * Writes into [out] the point [dist] metres along [track] (out[0] lat, out[1] lng) and the
     * bearing of its segment (out[2], degrees). Before the start and past the end the first and
     * last segments are extended. A track of one point gives that point, bearing 0.
     */
    fun samplePosition(track: List<DoubleArray>, dist: Double, out: DoubleArray) {
        sample(track, dist, out, false, 0.0)
    }

    /** As [samplePosition], but held within the track's ends. */
    fun samplePositionAlt(track: List<DoubleArray>, dist: Double, out: DoubleArray) {
        sample(track, dist, out, true, 0.0)
    }

    /**
     * As [samplePosition] over a chain of stops: the bearing turns from one segment's to the
     * next's over the 15 m either side of each vertex, so a chain of straight legs gives no jumps.
     */
    fun samplePositionFused(track: List<DoubleArray>, dist: Double, out: DoubleArray) {
        sample(track, dist, out, false, 15.0)
    }

    /**
     * The bearing (degrees) from [at] (a point sampled [dist] along [track]) to the point [ahead]
     * metres further, which is left in [out]; NaN when the two lie under 0.5 m apart. [fused]
     * samples as [samplePositionFused].
     */
    fun aheadBearing(track: List<DoubleArray>, dist: Double, at: DoubleArray, ahead: Double, out: DoubleArray, fused: Boolean): Double {
        if (fused) samplePositionFused(track, dist + ahead, out) else samplePosition(track, dist + ahead, out)
        val mLat = 111132.92 - 559.82 * Math.cos(2 * Math.toRadians(at[0]))
        val dx = (out[1] - at[1]) * Math.cos(Math.toRadians(at[0])) * 111320.0
        val dy = (out[0] - at[0]) * mLat
        if (dx * dx + dy * dy < 0.25) return Double.NaN
        return (Math.toDegrees(Math.atan2(dx, dy)) + 360.0) % 360.0
    }

    /**
     * Where along [track] the bus stands when it has turned [turned] degrees (the gyro's yaw since
     * the fix at the track's start): the distance to the point where the track's bearing has
     * turned as far from its first segment's, the crossing nearest [along]. -1 for a turn under
     * 20° (straight road tells nothing) or when the track turns no such way.
     */
    fun crossTrackCorrection(track: List<DoubleArray>, along: Double, turned: Double): Double {
        if (track.size < 3 || Math.abs(turned) < 20.0) return -1.0
        var best = -1.0
        var total = 0.0
        var prev = Double.NaN
        var turn = 0.0
        for (i in 0 until track.size - 1) {
            val len = distanceMeters(track[i], track[i + 1])
            if (len < 0.5) continue
            val brg = bearing(track[i], track[i + 1])
            if (!prev.isNaN()) {
                val before = turn
                turn += ((brg - prev + 540.0) % 360.0) - 180.0
                // The track's turn passes the gyro's at this vertex: the one nearest along wins.
                val crossed = Math.signum(turn - turned) != Math.signum(before - turned)
                if (crossed && (best < 0.0 || Math.abs(total - along) < Math.abs(best - along))) best = total
            }
            prev = brg
            total += len
        }
        return best
    }

    private fun distanceMeters(a: DoubleArray, b: DoubleArray): Double {
        val dy = (b[0] - a[0]) * (111132.92 - 559.82 * Math.cos(2 * Math.toRadians(a[0])))
        val dx = (b[1] - a[1]) * Math.cos(Math.toRadians(a[0])) * 111320.0
        return Math.sqrt(dx * dx + dy * dy)
    }

    private fun bearing(a: DoubleArray, b: DoubleArray): Double {
        val dy = (b[0] - a[0]) * (111132.92 - 559.82 * Math.cos(2 * Math.toRadians(a[0])))
        val dx = (b[1] - a[1]) * Math.cos(Math.toRadians(a[0])) * 111320.0
        return (Math.toDegrees(Math.atan2(dx, dy)) + 360.0) % 360.0
    }

    private fun sample(track: List<DoubleArray>, dist: Double, out: DoubleArray, clamp: Boolean, blend: Double) {
        if (track.isEmpty()) return
        if (track.size < 2) {
            out[0] = track[0][0]; out[1] = track[0][1]; out[2] = 0.0
            return
        }
        var left = if (clamp) dist.coerceAtLeast(0.0) else dist
        var i = 0
        while (i < track.size - 2 && left > distanceMeters(track[i], track[i + 1])) {
            left -= distanceMeters(track[i], track[i + 1])
            i++
        }
        val len = distanceMeters(track[i], track[i + 1])
        var t = if (len > 0.0) left / len else 0.0
        if (clamp) t = t.coerceIn(0.0, 1.0)
        out[0] = track[i][0] + (track[i + 1][0] - track[i][0]) * t
        out[1] = track[i][1] + (track[i + 1][1] - track[i][1]) * t
        var brg = bearing(track[i], track[i + 1])
        if (blend > 0.0) {
            // Half way through the turn at each vertex, eased over blend metres either side.
            val along = t * len
            if (i + 2 < track.size && len - along < blend) {
                val next = bearing(track[i + 1], track[i + 2])
                brg += (((next - brg + 540.0) % 360.0) - 180.0) * 0.5 * (1.0 - (len - along) / blend)
            } else if (i > 0 && along < blend) {
                val last = bearing(track[i - 1], track[i])
                brg += (((last - brg + 540.0) % 360.0) - 180.0) * 0.5 * (1.0 - along / blend)
            }
        }
        out[2] = (brg + 360.0) % 360.0
    }
}
