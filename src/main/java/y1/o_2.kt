/* R8's name for androidx.compose.ui.graphics.Brush.Companion: g is verticalGradient(colors, startY, endY), bit 3 of mask leaving the tile mode at Clamp. */
package y1

import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color

object o_2 {
    @JvmStatic fun g(colors: List<Color>, startY: Float, endY: Float, mask: Int): Brush =
        Brush.verticalGradient(colors, startY, endY)
}
