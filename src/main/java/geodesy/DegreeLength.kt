package geodesy

import kotlin.math.cos

/**
 * The terms of the length of a degree on the ellipsoid: a degree of latitude is
 * 111132.92 - 559.82 cos 2φ + 1.175 cos 4φ - 0.0023 cos 6φ metres, chained term by term;
 * a degree of longitude is 111320 cos φ metres.
 */
object DegreeLength {
    /** [base] - [amplitude] · cos([multiple] · [latRad]). */
    fun minusCos(multiple: Double, latRad: Double, amplitude: Double, base: Double): Double =
        base - amplitude * cos(multiple * latRad)

    /** [base] + [amplitude] · cos([multiple] · [latRad]). */
    fun plusCos(multiple: Double, latRad: Double, amplitude: Double, base: Double): Double =
        base + amplitude * cos(multiple * latRad)

    /** [scale] · cos of [latDeg] degrees. */
    fun cosScaled(latDeg: Double, scale: Double): Double = scale * cos(Math.toRadians(latDeg))
}
