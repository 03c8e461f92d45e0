package app.core

/**
 * Clamping and list helpers used by the guidance code's Java classes.
 */
object MathUtil {
    /** [value] limited to [min]..[max]. */
    @JvmStatic
    fun clamp(value: Double, min: Double, max: Double): Double = value.coerceIn(min, max)

    /** A read-only list of the array's elements. */
    @JvmStatic
    fun <T> listOf(values: Array<T>): List<T> = values.toList()

    /** The whole numbers [first]..[last], both included. */
    @JvmStatic
    fun range(first: Int, last: Int): IntRange = first..last
}
