/*
 * Builds the bitmap used as the location puck's bearing image and sets it on the settings builder
 * passed in. Three cases are checked in order. When active is true, a round dot with a glow and a
 * ring is drawn. Otherwise, in high-contrast mode, an arrow is drawn over the same glow. Otherwise
 * a stop marker from RouteRenderer is used. Both drawn cases paint onto a square ARGB bitmap sized
 * from the view's screen density, and they reuse one Paint whose shader, style, mask filter and
 * colour are reset between layers.
 */
package app.map

import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RadialGradient
import android.graphics.Shader
import com.mapbox.maps.ImageHolder
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.LocationPuck2D
import com.mapbox.maps.plugin.locationcomponent.generated.LocationComponentSettings

/**
 * Acts as a builder callback, so it can be passed where a LocationComponentSettings.Builder lambda
 * is expected; dark picks between two colour sets, and state supplies the high-contrast flag and a
 * dark-mode colour.
 */
internal class LocationPuckUpdater(
    private val active: Boolean,
    private val view: MapView,
    private val dark: Boolean,
    private val state: ColorScheme,
) : (LocationComponentSettings.Builder) -> Unit {
    /**
     * In the drawn cases, each call allocates a new bitmap and replaces the puck.
     */
    override fun invoke(b: LocationComponentSettings.Builder) {
        b.setLocationPuck(LocationPuck2D(
            bearingImage = ImageHolder.from(
                when {
                    active -> {
                        // Density converts dp to pixels; at density 2.0 the bitmap is 152 px
                        // square and half is 76.0.
                        val dpFactor = view.resources.displayMetrics.density
                        // toInt truncates, so at density 2.625 the size 199.5 becomes 199 and half
                        // becomes 99.5.
                        val size = (76f * dpFactor).toInt()
                        val half = size / 2f
                        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                        val parent = Canvas(bitmap)
                        val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                        // A radius of 34dp inside a 38dp half-width leaves a 4dp margin, so the
                        // glow and its edge stroke stay inside the bitmap.
                        val outerRadius = 34f * dpFactor
                        val outerGlowBase = if (dark) 0x8B99A8 else 0x00BECD
                        // Alpha fades from 0.16 at the centre to 0.10 at 84.7% of the radius, then
                        // to 0.01 at the edge.
                        paint.shader = RadialGradient(
                            half, half, outerRadius,
                            intArrayOf(
                                withAlpha(0.16, outerGlowBase),
                                withAlpha(0.10, outerGlowBase),
                                withAlpha(0.01, outerGlowBase)
                            ), floatArrayOf(0f, 0.847f, 1f),
                            Shader.TileMode.CLAMP
                        )
                        parent.drawCircle(half, half, outerRadius, paint)
                        // The shader must be cleared first, otherwise the stroke would be painted
                        // with the gradient and the colour set below would be ignored.
                        paint.shader = null
                        paint.style = Paint.Style.STROKE
                        paint.strokeWidth = 1f * dpFactor
                        paint.color = withAlpha(0.18, if (dark) 0x8B99A8 else 0x00A0AF)
                        // Insetting by half the 1dp stroke width keeps the whole stroke within
                        // outerRadius.
                        parent.drawCircle(half, half, outerRadius - 0.5f * dpFactor, paint)
                        val ringRadius = 12.5f * dpFactor
                        paint.style = Paint.Style.FILL
                        paint.color = withAlpha(0.30, 0x06343E)
                        // The blurred oval runs from ringRadius minus 2dp to ringRadius plus 6dp
                        // below centre, so it sits under the dot as a shadow; at density 2.0 it
                        // spans y = 97 to 113.
                        paint.maskFilter =
                            BlurMaskFilter(2.6f * dpFactor, BlurMaskFilter.Blur.NORMAL)
                        parent.drawOval(
                            half - ringRadius, half + ringRadius - 2f * dpFactor,
                            half + ringRadius, half + ringRadius + 6f * dpFactor, paint
                        )
                        // The mask filter must be removed, or every later circle would also be
                        // blurred.
                        paint.maskFilter = null
                        paint.color = withAlpha(0.30, if (dark) 0x5D6F88 else 0x006B77)
                        // A tinted disc 4.75dp wider than the ring, then a white disc 3.25dp
                        // wider, leave a 1.5dp tinted rim around a 3.25dp white border once the
                        // dot is drawn on top.
                        parent.drawCircle(half, half, ringRadius + 4.75f * dpFactor, paint)
                        paint.color = 0xFFFFFFFF.toInt()
                        parent.drawCircle(half, half, ringRadius + 3.25f * dpFactor, paint)
                        val phaseColors = if (dark) {
                            listOf(0xB9C3CE, 0x6D7A8A)
                        } else {
                            listOf(0x3FE0EA, 0x00808F)
                        }
                        // Both x values are 0, so the gradient runs straight down from the top of
                        // the dot to its bottom.
                        paint.shader = LinearGradient(
                            0f, half - ringRadius, 0f, half + ringRadius,
                            withAlpha(1.0, phaseColors[0]),
                            withAlpha(1.0, phaseColors[1]),
                            Shader.TileMode.CLAMP
                        )
                        parent.drawCircle(half, half, ringRadius, paint)
                        paint.shader = null
                        bitmap
                    }

                    // The glow and its edge stroke repeat the active case exactly; only the shape
                    // drawn on top differs.
                    state.isHighContrast -> run {
                        val dpFactor = view.resources.displayMetrics.density
                        val size = (76f * dpFactor).toInt()
                        val half = size / 2f
                        val bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
                        val parent = Canvas(bitmap)
                        val paint = Paint(Paint.ANTI_ALIAS_FLAG)

                        val radius = 34f * dpFactor
                        val glowBase = if (dark) 0x8B99A8 else 0x00BECD
                        paint.shader = RadialGradient(
                            half, half, radius,
                            intArrayOf(
                                withAlpha(0.16, glowBase),
                                withAlpha(0.10, glowBase),
                                withAlpha(0.01, glowBase)
                            ), floatArrayOf(0f, 0.847f, 1f),
                            Shader.TileMode.CLAMP
                        )
                        parent.drawCircle(half, half, radius, paint)
                        paint.shader = null
                        paint.style = Paint.Style.STROKE
                        paint.strokeWidth = 1f * dpFactor
                        paint.color = withAlpha(0.18, if (dark) 0x8B99A8 else 0x00A0AF)
                        parent.drawCircle(half, half, radius - 0.5f * dpFactor, paint)

                        // The shadow path is the whole arrow outline: tip, right corner, inner
                        // notch, left corner. sidelit and lit are its left and right halves, split
                        // along the line from the tip to the notch. All points go through pathX
                        // and pathY with half and dpFactor.
                        val shadow = Path().apply {
                            moveTo(pathX(half, dpFactor, 14f + 12f), pathY(half, dpFactor, 0f + 5f)); lineTo(
                                pathX(half, dpFactor, 7.5f + 38f),
                                pathY(half, dpFactor, 41.5f + 5f)
                            )
                            lineTo(pathX(half, dpFactor, 14f + 12f), pathY(half, dpFactor, 32.5f + 5f)); lineTo(
                                pathX(half, dpFactor, 27.5f - 21f),
                                pathY(half, dpFactor, 41.5f + 5f)
                            )
                            close()
                        }
                        val sidelit = Path().apply {
                            moveTo(pathX(half, dpFactor, 14f + 12f), pathY(half, dpFactor, 0f + 5f))
                            lineTo(pathX(half, dpFactor, 14f + 12f), pathY(half, dpFactor, 32.5f + 5f)); lineTo(
                                pathX(half, dpFactor, 27.5f - 21f),
                                pathY(half, dpFactor, 41.5f + 5f)
                            )
                            close()
                        }
                        val lit = Path().apply {
                            moveTo(pathX(half, dpFactor, 14f + 12f), pathY(half, dpFactor, 0f + 5f)); lineTo(
                                pathX(half, dpFactor, 7.5f + 38f),
                                pathY(half, dpFactor, 41.5f + 5f)
                            )
                            lineTo(pathX(half, dpFactor, 14f + 12f), pathY(half, dpFactor, 32.5f + 5f)); close()
                        }

                        paint.style = Paint.Style.FILL
                        paint.color = withAlpha(0.30, 0x06343E)
                        paint.maskFilter = BlurMaskFilter(2.6f * dpFactor, BlurMaskFilter.Blur.NORMAL)
                        // A blurred oval spanning 11 to 41 across and 42.5 to 51.5 down, in the
                        // same path units, sits under the arrow's base.
                        parent.drawOval(
                            pathX(half, dpFactor, 11f), pathY(half, dpFactor, 37.5f + 5f),
                            pathX(half, dpFactor, 41f), pathY(half, dpFactor, 46.5f + 5f), paint
                        )
                        paint.maskFilter = null

                        // Round joins soften the outline's corners. The 9.5dp tinted stroke drawn
                        // here under the 6.5dp white one leaves a 1.5dp tinted rim on each side,
                        // since (9.5 − 6.5) / 2 = 1.5.
                        paint.strokeJoin = Paint.Join.ROUND
                        paint.style = Paint.Style.STROKE
                        paint.strokeWidth = 9.5f * dpFactor
                        val strokeBase = if (dark) 0x5D6F88 else 0x006B77
                        paint.color = withAlpha(0.30, strokeBase)
                        parent.drawPath(shadow, paint)

                        // FILL_AND_STROKE fills the arrow white and also extends it by half the
                        // 6.5dp stroke, which forms the white border.
                        paint.style = Paint.Style.FILL_AND_STROKE
                        paint.strokeWidth = 6.5f * dpFactor
                        paint.color = 0xFFFFFFFF.toInt()
                        parent.drawPath(shadow, paint)

                        val colors = if (dark) {
                            listOf(0xB9C3CE, 0x9AA6B4, 0x8995A4, 0x6D7A8A)
                        } else {
                            listOf(0x3FE0EA, 0x00B4C3, 0x00A9B9, 0x00808F)
                        }
                        // The style is still FILL_AND_STROKE, so each half grows by 0.3dp past its
                        // edges and the two halves overlap along the tip-to-notch line.
                        paint.strokeWidth = 0.6f * dpFactor
                        // Each gradient runs vertically from the tip's y to the base's y; the left
                        // half uses colours 0 and 1, and the right half uses colours 2 and 3.
                        paint.shader = LinearGradient(
                            0f, pathY(half, dpFactor, 0f + 5f), 0f, pathY(half, dpFactor, 41.5f + 5f),
                            withAlpha(1.0, colors[0]),
                            withAlpha(1.0, colors[1]),
                            Shader.TileMode.CLAMP
                        )
                        parent.drawPath(sidelit, paint)
                        paint.shader = LinearGradient(
                            0f, pathY(half, dpFactor, 0f + 5f), 0f, pathY(half, dpFactor, 41.5f + 5f),
                            withAlpha(1.0, colors[2]),
                            withAlpha(1.0, colors[3]),
                            Shader.TileMode.CLAMP
                        )
                        parent.drawPath(lit, paint)
                        paint.shader = null
                        bitmap
                    }

                    else -> RouteRenderer.createStopMarker(
                        if (dark) state.onSurfaceVariant else "#00BECD"
                    )
                }
            )
        ))
    }
}
