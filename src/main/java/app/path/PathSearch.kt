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
}
