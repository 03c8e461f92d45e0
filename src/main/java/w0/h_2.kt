/*
 * R8 merged library statics into this class; the members the code uses are cached icon vectors of
 * material-icons (built once on first use by the code that reads them, null until then):
 * a, Icons.Rounded.Delete; c, Icons.Rounded.PhotoCamera. From androidx.compose.ui.geometry's
 * RoundRectKt: a(left, top, right, bottom, radius) is RoundRect with one corner radius (packed).
 */
package w0

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.RoundRect
import androidx.compose.ui.graphics.vector.ImageVector

object h_2 {
    @JvmField var a: ImageVector? = null
    @JvmField var c: ImageVector? = null

    @JvmStatic fun a(left: Float, top: Float, right: Float, bottom: Float, radius: Long): RoundRect = RoundRect(
        left, top, right, bottom, CornerRadius(Float.fromBits((radius shr 32).toInt()), Float.fromBits(radius.toInt())),
    )
}
