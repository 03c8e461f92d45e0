package app.ui2

import a2.E0
import s2.b
import s2.d
import s2.e
import s2.h0
import x.c
import x.d

// Draws the content, then fades its top and bottom edges where the content can scroll further.
internal class EdgeFadeDrawer(
    fadeHeight: Float,
    private val showTop: Boolean,
    private val scrollState: x.a2_2,
    private val showBottom: Boolean,
) : (s2.h0_2) -> Unit {
    private val fadeHeight = fadeHeight

    override fun invoke(drawScope: s2.h0_2) {
        val scope = drawScope
        scope.b()
        val edgePx = scope.h0(this.fadeHeight)
        val size = scope.d
        // Half of the height, read from the low 32 bits of the packed size.
        val heightPx = Float.fromBits((size.e() and 0xffffffffL).toInt()) / 2f
        // The fade covers at most half of the height
        val fadeSize = if (edgePx > heightPx) heightPx else edgePx
        // A zero or negative fade height draws nothing, so both fades are skipped.
        if (fadeSize <= 0f) return

        // Sizes and offsets are packed as two floats in one long: x/width high, y/height low
        val width = Float.fromBits((size.e() shr 32).toInt())
        val height = Float.fromBits((size.e() and 0xffffffffL).toInt())
        // A strip as wide as the content and fadeSize tall. Width 400, height 100 and an 80 px
        // fade give a 400×50 strip.
        val fadeRectSize =
            (width.toRawBits().toLong() shl 32) or (fadeSize.toRawBits().toLong() and 0xffffffffL)

        if (showTop && scrollState.c()) {
            val gradient = y1.o_2.g(
                listOf(y1.t_2(y1.t_2.f), y1.t_2(y1.t_2.b)),
                0f,
                fadeSize,
                8,
            )
            a2.f_2.E0(scope, gradient, 0L, fadeRectSize, 0f, null, 6, 58)
        }

        if (showBottom && scrollState.d()) {
            // The colour order is reversed from the top fade and spans the last fadeSize pixels.
            val brush = y1.o_2.g(
                listOf(y1.t_2(y1.t_2.b), y1.t_2(y1.t_2.f)),
                height - fadeSize,
                height,
                8,
            )
            val top = height - fadeSize
            // The strip starts at x 0 and y height - fadeSize, so it ends at the bottom edge.
            val topLeft =
                (0f.toRawBits().toLong() shl 32) or (top.toRawBits().toLong() and 0xffffffffL)
            a2.f_2.E0(scope, brush, topLeft, fadeRectSize, 0f, null, 6, 56)
        }
    }
}
