package app.nav.pdr

import kotlin.math.sqrt

/** Plane geometry helpers of the route grid. */
object ArmOrder {
    /** Length of the vector (dx, dy). */
    fun distance(dx: Double, dy: Double): Double = sqrt(dx * dx + dy * dy)

    /** An angle difference in degrees brought into -180..180. */
    fun normalizeAngle(deg: Double): Double {
        var d = deg % 360.0
        if (d > 180.0) d -= 360.0
        if (d < -180.0) d += 360.0
        return d
    }

    /** A heading in degrees brought into 0..360. */
    fun toDegrees(deg: Double): Double {
        val d = deg % 360.0
        return if (d < 0.0) d + 360.0 else d
    }
}
