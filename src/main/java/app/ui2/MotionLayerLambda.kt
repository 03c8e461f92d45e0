/*
 * Serves as two callbacks for one animated tile, chosen by branch. Branch 0 reads the shared
 * progress, maps it to this tile's local time through motion.tile, and sets layer values from
 * motion.back and motion.out, returning Unit. Other branches measure the cache target, render a
 * blurred shadow bitmap and build a horizontal gradient brush. They then pass these, together with
 * the same motion, progress state and tile index, to a MotionDrawLambda given to cache.b.
 */
package app.ui2

import it.arriva.pilot.data.Day110
import kotlin.math.ceil

/** Lambda della tile animata: [branch] 0 imposta il graphics layer, gli altri preparano il disegno in cache. */
class MotionLayerLambda(
    val motion: Day110.Motion,
    val progressState: RideTimestampState,
    val tileIndex: Int,
    val branch: Int
) : (Any?) -> Any? {
    override fun invoke(target: Any?): Any? {
        return when (branch) {
            0 -> {
                val layer = target as y1.k0_2
                val progress = progressState.progress.g()
                val effectiveLocalT = motion.tile(progress, tileIndex)

                val back = motion.back(effectiveLocalT)
                // 18 times layer.s.a() scaled by 1 - back: back = 0 gives the full amount, back =
                // 1 gives 0.
                layer.w((18 * layer.s.a()) *
                        (1f - back))
                // j runs from 0.96 at back = 0 up to 1.0 at back = 1.
                layer.j(0.96f + (0.04f * back))
                layer.k(layer.e)
                val out = motion.out(effectiveLocalT)
                // c runs from 0.15 at out = 0 to 1.0 at out = 1, so it never drops below 0.15.
                layer.c(0.15f + (0.85f * out))
                Unit
            }
            else -> {
                val cache = target as v1.c_2
                val inset = cache.a() * 13
                val height = cache.a() * 2
                // Width is the high 32 bits of cache.d.e() read as a float, less one inset per
                // side: 300f with a() = 2 gives inset 26 and width 248.
                var width = Float.fromBits((cache.d.e() shr 32).toInt()) - 2 * inset
                // Clamped to 1f so the shadow bitmap and gradient never get a zero or negative
                // width.
                if (width < 1f) {
                    width = 1f
                }
                val radius = cache.a() * 5
                // Padding is three radii rounded up: a() = 2 gives radius 10 and padding 30, so
                // the bitmap is widthPx + 60 by ceil(4) + 60 = 64.
                val padding = ceil(3f * radius).toInt()
                val widthPx = k9.b_2.H(width)
                val doublePadding = padding * 2
                // Il bitmap dell'ombra ha un margine di sfocatura su ogni lato
                val shadow = ShadowBitmaps.render(
                    widthPx + doublePadding,
                    ceil(height).toInt() + doublePadding,
                    radius,
                    y1.t_2.c(0.7f, Palette.shadowColor),
                    ShadowShapeLambda(width, height, padding)
                )
                val colors = a.a_2.S(Palette.gradientStart, Palette.gradientEnd)
                // Estremi del gradiente come coppie (x, y) impacchettate in un long
                val start = (inset.toRawBits().toLong() shl 32) or (0f.toRawBits().toLong() and 0xFFFFFFFFL)
                // The end x is inset + width and both ends use y = 0, so the gradient spans
                // exactly the drawn width.
                val endX = (inset + width).toRawBits().toLong()
                val end = (0f.toRawBits().toLong() and 0xFFFFFFFFL) or (endX shl 32)
                val brush = y1.c0_2(colors, null, start, end)
                // The shared progressState and tileIndex go along, so drawing follows the same
                // per-tile timing as branch 0.
                cache.b(MotionDrawLambda(motion, progressState, tileIndex, inset, shadow, padding, height, brush, width))
            }
        }
    }
}
