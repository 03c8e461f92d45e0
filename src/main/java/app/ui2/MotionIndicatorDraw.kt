/*
 * Draws the composable's own content, then an indicator under it: a bitmap and a rounded bar that
 * widen from a fixed left edge. Their width follows a progress value taken from the motion for
 * this line index at the current filter progress.
 */
package app.ui2

import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.scale
import it.arriva.pilot.data.Day110

class MotionIndicatorDraw(
    val motion: Day110.Motion,
    val state: FilterConfig,
    val lineIndex: Int,
    val startX: Float,
    val brush: ImageBitmap,
    val padding: Int,
    val inset: Float,
    val stroke: Brush,
    val thickness: Float
) : (ContentDrawScope) -> Unit {
    override fun invoke(scope: ContentDrawScope) {
        with(scope) {
            drawContent()
            val progress = motion.line(state.progress.floatValue, lineIndex)
            // Values at or below 0.001 skip the indicator entirely, so a collapsed one leaves no
            // sliver.
            if (progress > 0.001f) {
                // Stretch horizontally around the bottom edge at startX
                scale(progress, 1.0f, Offset(startX, size.height)) {
                    // The bitmap sits padding pixels up and left of the bar's top-left corner at
                    // (startX, height - inset).
                    drawImage(brush, Offset(startX - padding, size.height - inset - padding))
                    // The bar is thickness wide and inset tall, flush with the bottom edge, with
                    // corner radius equal to its height.
                    drawRoundRect(
                        stroke,
                        Offset(startX, size.height - inset),
                        Size(thickness, inset),
                        CornerRadius(inset, inset)
                    )
                }
            }
        }
    }
}
