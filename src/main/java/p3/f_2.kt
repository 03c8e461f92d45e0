/* R8's name for androidx.compose.ui.unit.Dp, as its raw float: a(x, y) compares two values (Dp.compareTo). */
package p3

object f_2 {
    @JvmStatic fun a(x: Float, y: Float): Int = x.compareTo(y)
    @JvmStatic fun a(x: Float, y: Int): Int = x.compareTo(y)
}
