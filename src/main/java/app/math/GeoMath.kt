package app.math

import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin

/**
 * The pieces of the geodesy formulas that the guidance code shares (the haversine term and the
 * metres-per-degree series), each taking the partial result it adds to.
 */
object GeoMath {
    /** sin(x)^p * factor + addend: the haversine's longitude term added to its latitude term. */
    @JvmStatic
    fun sinPowMulAdd(x: Double, p: Double, factor: Double, addend: Double): Double = sin(x).pow(p) * factor + addend

    /** cos of [degrees] times [factor]. */
    @JvmStatic
    fun cosDegTimes(degrees: Double, factor: Double): Double = cos(Math.toRadians(degrees)) * factor

    /** [base] minus [coefficient] * cos([n] * [radians]). */
    @JvmStatic
    fun subCosTerm(n: Int, radians: Double, coefficient: Double, base: Double): Double = base - coefficient * cos(n * radians)

    /** [base] plus [coefficient] * cos([n] * [radians]). */
    @JvmStatic
    fun addCosTerm(n: Int, radians: Double, coefficient: Double, base: Double): Double = base + coefficient * cos(n * radians)
}
