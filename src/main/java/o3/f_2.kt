/*
 * R8's name for androidx.compose.ui.text.style.LineHeightStyle.Alignment, kept as its top ratio:
 * b Center (0.5).
 */
package o3

object f_2 {
    @JvmField val b: Float = 0.5f
}
