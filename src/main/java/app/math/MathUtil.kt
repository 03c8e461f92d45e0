package app.math

/**
 * Small numeric and collection helpers shared by the guidance code (clamping, lists).
 */
object MathUtil {
    /** [value] limited to [min]..[max]. */
    @JvmStatic
    fun clamp(value: Double, min: Double, max: Double): Double = value.coerceIn(min, max)

    /** [value] limited to [min]..[max]. */
    @JvmStatic
    fun clampValue(value: Double, min: Double, max: Double): Double = value.coerceIn(min, max)

    /** [value] limited to [min]..[max]. */
    @JvmStatic
    fun clampInt(value: Int, min: Int, max: Int): Int = value.coerceIn(min, max)

    /** [value], but not below [min]. */
    @JvmStatic
    fun atLeast(value: Double, min: Double): Double = value.coerceAtLeast(min)

    /** The array's elements as a list. */
    @JvmStatic
    fun <T> asList(values: Array<T>): List<T> = values.asList()

    /** A read-only list of the array's elements. */
    @JvmStatic
    fun <T> listOf(values: Array<T>): List<T> = values.toList()

    /** Thrown when a counter over a collection overflows Int. */
    @JvmStatic
    fun throwIndexOverflow() {
        throw ArithmeticException("Index overflow has happened.")
    }
}
