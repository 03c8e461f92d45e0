/*
 * Draws a rounded track over the whole draw area. Over it goes a bar anchored at the left, whose
 * width follows a progress fraction read again on each draw call.
 */
package app.ui2

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

class ProgressBackground(
    private val backgroundColor: Color,
    private val progressColor: Color,
    private val progress: () -> Float,
) : (DrawScope) -> Unit {
    override fun invoke(drawScope: DrawScope) {
        val radius = drawScope.run { 2.dp.toPx() }
        drawScope.drawRoundRect(
            color = backgroundColor,
            cornerRadius = CornerRadius(radius),
        )
        // Progress outside 0..1 is clamped. On a 200 px wide area, 1.4 gives a 200 px bar and 0.25
        // gives 50 px; at zero only the track is drawn.
        val fraction = progress().coerceIn(0f, 1f)
        if (fraction > 0f) {
            drawScope.drawRoundRect(
                color = progressColor,
                size = Size(drawScope.size.width * fraction, drawScope.size.height),
                cornerRadius = CornerRadius(radius),
            )
        }
    }
}
