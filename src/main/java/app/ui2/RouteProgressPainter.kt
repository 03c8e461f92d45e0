package app.ui2

import androidx.compose.animation.core.Easing
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.LinearEasing
import androidx.compose.runtime.FloatState
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.withTransform
import androidx.compose.ui.graphics.lerp
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.drawText
import kotlin.math.sin

class RouteProgressPainter(
    private val layout: TextLayoutResult,
    private val activeIndex: Int,
    private val size: Float,
    private val progress: FloatState,
) : (DrawScope) -> Unit {
    override fun invoke(p1: DrawScope) {
        val sweep = LineRevealEasing
        val p = progress.floatValue

        // Fade everything out between t = 4.4 and t = 5.
        val reveal = FastOutSlowInEasing.transform(((p - 4.4f) / 0.6f).coerceIn(0f, 1f))
        val zoomFade = 1f - reveal
        // Nothing is drawn once p reaches 5.
        if (zoomFade <= 0f) return

        // Text block centred horizontally, its middle at 46% of the canvas height.
        val bx = (p1.size.width - layout.size.width) / 2f
        val by = p1.size.height * 0.46f - layout.size.height / 2f

        val size = size
        // Each of the first 8 lines rises in from below, staggered by 0.07.
        for (i in 0 until 8) {
            // Character i starts at p = 0.10 + 0.07·i and lands 0.9 later, e.g. i = 7 runs from
            // 0.59 to 1.49.
            val raw = ((p - 0.10f - i * 0.07f) / 0.9f).coerceIn(0f, 1f)
            val e = sweep.transform(raw)
            if (e <= 0f) continue
            val pos = layout.getBoundingBox(i)
            p1.withTransform({
                // At e = 0 the text sits 0.18·size below its final place and rises as e grows.
                translate(left = bx, top = (1f - e) * 0.18f * size + by)
                // The whole layout is drawn each pass; this clip keeps only character i, with half
                // a pixel of margin and room above and below for the rise.
                clipRect(left = pos.left - 0.5f, top = -size, right = pos.right + 0.5f, bottom = this.size.height + size)
            }) {
                // Multiplying by zoomFade lets the closing fade override the reveal.
                drawText(layout, alpha = (e * zoomFade).coerceIn(0f, 1f))
            }
        }

        // Marker dot on the active line, with a small bounce while it changes colour.
        if (activeIndex >= 0) {
            // The dot uses the same timing as its character, so it rises with it.
            val raw = ((p - 0.10f - activeIndex * 0.07f) / 0.9f).coerceIn(0f, 1f)
            val e = sweep.transform(raw)
            if (e > 0f) {
                val local = FastOutSlowInEasing.transform(((p - 1.25f) / 0.8f).coerceIn(0f, 1f))
                val ax = 0.1065f * size + (layout.getHorizontalPosition(activeIndex, usePrimaryDirection = true) + bx)
                val ay = (1f - e) * 0.18f * size + (by + layout.firstBaseline - 0.6332f * size)
                // The radius grows to 1.18 times at local = 0.5 and is back to normal when the
                // colour change ends at p = 2.05.
                val bounce = sin(Math.PI.toFloat() * local) * 0.18f + 1f
                val color = lerp(Color.White, ActiveMarkerColor, local)
                p1.drawCircle(color.copy(alpha = (e * zoomFade).coerceIn(0f, 1f)), radius = size * 0.15f / 2f * bounce, center = Offset(ax, ay))
            }
        }
    }
}

/** The curve each line rises in on: no file states it, so the plainest, linear. */
val LineRevealEasing: Easing = LinearEasing

/** The colour the active line's dot turns to: no file states it, so the brand's orange (the selected run's colour). */
val ActiveMarkerColor: Color = BrandOrange
