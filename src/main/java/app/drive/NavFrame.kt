/*
 * Holds one immutable navigation snapshot: vehicle position and motion, camera placement and zoom,
 * a millisecond timestamp, on-route status and the path ahead.
 */
package app.drive

data class NavFrame(
    val lat: Double, val lng: Double,
    val heading: Double, val speed: Double,
    val course: Double,
    val camLat: Double, val camLng: Double,
    val camBearing: Double,
    val zoom: Double,
    val tMs: Long,
    val onRoute: Boolean,
    val aheadPath: List<DoubleArray>,
    val camLeadM: Double,
    val gyroOk: Boolean,
    val tunnelP: Double,
    val headingKnown: Boolean,
    val coastM: Double,
)
