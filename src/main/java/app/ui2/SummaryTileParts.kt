package app.ui2

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.GraphicsLayerScope
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.drawscope.scale
import app.recompose.TaggedValue
import it.arriva.pilot.data.Day110

/**
 * The blocks of a day summary tile (DaySummaryKt.SummaryTile) by [kind], on the summary's [clock]:
 * 0 its entry (layer: it fades in and rises once, after the tiles before it), 1 its draw (the
 * accent line under it, drawn out with the count), 2 its marker (the tile's [icon], 24-unit paths,
 * stroked in the scheme's secondary colour).
 */
class TileLayerBlock(
    private val icon: TaggedValue?,
    private val motion: Day110.Motion,
    private val clock: FilterConfig,
    private val index: Int,
    private val kind: Int,
) : (Any?) -> Unit {
    constructor(motion: Day110.Motion, clock: FilterConfig, index: Int, kind: Int) : this(null, motion, clock, index, kind)

    override fun invoke(scope: Any?) {
        val t = clock.progress.floatValue
        when (kind) {
            0 -> with(scope as GraphicsLayerScope) {
                val shown = motion.tile(t, index)
                alpha = shown
                translationY = (1f - motion.out(shown)) * 12f * density
            }
            1 -> with(scope as ContentDrawScope) {
                drawContent()
                val line = motion.line(t, index)
                val y = size.height - 1.5f * density
                drawLine(Color(RoutePalette.primaryColor.toULong()), androidx.compose.ui.geometry.Offset(0f, y),
                    androidx.compose.ui.geometry.Offset(size.width * line, y), strokeWidth = 1.5f * density)
            }
            else -> with(scope as ContentDrawScope) {
                drawContent()
                @Suppress("UNCHECKED_CAST")
                val paths = icon?.first as? List<Any?> ?: return
                scale(size.minDimension / 24f, androidx.compose.ui.geometry.Offset.Zero) {
                    for (p in paths) {
                        if (p is androidx.compose.ui.graphics.Path) {
                            drawPath(p, Color(RoutePalette.secondaryColor.toULong()), style = Stroke(width = 2f))
                        }
                    }
                }
            }
        }
    }
}
