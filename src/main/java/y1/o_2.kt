/* R8's name for androidx.compose.ui.graphics.Brush.Companion: g is verticalGradient(colors, startY, endY), bit 3 of mask leaving the tile mode at Clamp; f is radialGradient(colorStops, center, radius). */
package y1

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

object o_2 {
    @JvmStatic fun g(colors: List<Color>, startY: Float, endY: Float, mask: Int): Brush =
        Brush.verticalGradient(colors, startY, endY)
    @JvmStatic fun f(stops: Array<Pair<Float, Color>>, center: Long, radius: Float): Brush =
        Brush.radialGradient(*stops, center = androidx.compose.ui.geometry.Offset(Float.fromBits((center shr 32).toInt()), Float.fromBits(center.toInt())), radius = radius)
}
