package app.math

/**
 * Small numeric and collection helpers shared by the guidance code (clamping, lists).
 */
object MathUtil {
    /** [value] limited to [min]..[max]. */
    @JvmStatic
    fun clamp(value: Double, min: Double, max: Double): Double = value.coerceIn(min, max)

    /** [value] limited to [min]..[max] (a graphics layer's alpha). */
    @JvmStatic
    fun clamp(value: Float, min: Float, max: Float): Float = value.coerceIn(min, max)

    /** [value] limited to [min]..[max]. */
    @JvmStatic
    fun clampValue(value: Double, min: Double, max: Double): Double = value.coerceIn(min, max)

    /** [value] limited to [min]..[max]. */
    @JvmStatic
    fun clampInt(value: Int, min: Int, max: Int): Int = value.coerceIn(min, max)

    /** [value], but not below [min]. */
    @JvmStatic
    fun atLeast(value: Double, min: Double): Double = value.coerceAtLeast(min)

    /** The camera's lead ahead of the bus in metres, [meters] capped at 45 m (as the engine leads its frames). */
    @JvmStatic
    fun lookAhead(meters: Double): Double = meters.coerceAtMost(45.0)

    /** The array's elements as a list. */
    @JvmStatic
    fun <T> asList(values: Array<T>): List<T> = values.asList()

    /** A read-only list of the elements (Java callers pass them one by one or as an array). */
    @JvmStatic
    fun <T> listOf(vararg values: T): List<T> = values.toList()

    /** A read-only list of one element. */
    @JvmStatic
    fun <T> singletonList(value: T): List<T> = listOf(value)

    /** Thrown when a counter over a collection overflows Int. */
    @JvmStatic
    fun throwIndexOverflow() {
        throw ArithmeticException("Index overflow has happened.")
    }
}
