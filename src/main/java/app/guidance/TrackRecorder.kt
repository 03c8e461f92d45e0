/*
 * Records a thinned lat/lng trace. addPoint takes at most one fix per time the recording flag is
 * raised, and drain hands out a snapshot and clears the dirty flag.
 */
package app.guidance

import app.guidance.GeoUtils.haversineMeters

class TrackRecorder {
    val points = ArrayList<DoubleArray>() // lat, lng
    var lastTime = 0L
    var dirty = false
    var recording = false

    /**
     * Returns false unless armed, and disarms itself, so each accepted fix needs recording set
     * again. Points under 1 m from the last one, or beyond 2000 stored points, are skipped but
     * still mark the trace dirty.
     */
    fun addPoint(lat: Double, lng: Double): Boolean {
        if (!recording) return false
        recording = false
        
        // Find last point for distance check
        val last = points.lastOrNull()
        if (points.size < 2000 && (last == null || haversineMeters(LatLng(last[0], last[1]), LatLng(lat, lng)) >= 1.0)) {
            points.add(doubleArrayOf(lat, lng))
        }
        dirty = true
        return true
    }

    /**
     * Returns a copy and keeps the stored points.
     */
    fun drain(time: Long): ArrayList<DoubleArray> {
        lastTime = time
        dirty = false
        return ArrayList(points)
    }
}
