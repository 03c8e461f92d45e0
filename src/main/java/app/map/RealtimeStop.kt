package app.map

import app.guidance.GeoUtils

/**
 * The stop being approached as the arrival card shows it live: the metres left along the track
 * ([leftM]; NaN when not known) and the minutes left at the current pace (null when standing).
 */
class RealtimeStop(val leftM: Double, val minLeft: Int?, private val onTrack: Boolean) {
    /** Whether the distance is measured along the route's track rather than as the crow flies. */
    fun hasPath(): Boolean = onTrack

    /** The distance left ("350 m", "1,2 km"); empty when not known. */
    fun formatLeft(): String = if (leftM.isNaN() || leftM < 0.0) "" else GeoUtils.formatDistance(leftM)
}
