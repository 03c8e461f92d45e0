/*
 * Unit helpers the theme's text styles use: toSp packs a value in sp the way TextUnit does
 * (unit type 0x1_0000_0000 over the float's bits), as a.a_2.M does for ints.
 */
package units

object MathUtil {
    @JvmStatic fun toSp(value: Float): Long = a.a_2.Y(value, 0x1_0000_0000L)
}
