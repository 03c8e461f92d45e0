/*
 * R8's name for androidx.compose.ui.unit.TextUnitKt (merged with other small helpers): Y packs a
 * value with a unit type the way TextUnit does (4294967296 is sp); M is an int in sp. From
 * kotlin.collections: R = listOf(element), S = listOf(elements). From kotlin.ranges: s = coerceIn
 * for a Double.
 */
package a

object a_2 {
    @JvmStatic fun Y(value: Float, unitType: Long): Long = unitType or (value.toRawBits().toLong() and 0xFFFF_FFFFL)
    @JvmStatic fun M(value: Int): Long = Y(value.toFloat(), 0x1_0000_0000L)
    @JvmStatic fun <T> R(element: T): List<T> = listOf(element)
    @JvmStatic fun <T> S(elements: Array<out T>): List<T> = listOf(*elements)
    @JvmStatic fun s(value: Double, min: Double, max: Double): Double = value.coerceIn(min, max)
}
