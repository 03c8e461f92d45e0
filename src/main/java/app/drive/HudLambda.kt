/*
 * Runs one of two lambda bodies chosen by the kind that each constructor fixes, reading its
 * captured values back out of four untyped slots and a flag. Kind 0 is effect setup: it sets the
 * notification-blocked state right away, registers an observer on the lifecycle and returns a
 * DisposeHandle holding the owner and that observer. Kind 2 is a draw callback: given a DrawScope,
 * it paints expanding rounded outlines, outward rays, a central fade and a gradient label, all
 * sized from the canvas width. Each constructor's slot order must match the casts in invoke.
 */
package app.drive

import android.content.Context
import androidx.compose.runtime.FloatState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.drawText
import androidx.lifecycle.LifecycleOwner
import app.dispatch.DisposeHandle
import app.map.HazardIcon
import app.map.ThemeDefaults
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin

// Several lambda bodies share this class; kind selects which one runs. (Kind 1 was Compose
// foundation's text-field tap-to-focus, merged in by R8: the library's own stands.)
internal class HudLambda private constructor(
    private val kind: Int,
    private val first: Any?,
    private val second: Any?,
    private val third: Any?,
    private val fourth: Any?,
    private val flag: Boolean,
) : (Any?) -> Any? {

    constructor(notificationsEnabled: Boolean, context: Context, lifecycleOwner: LifecycleOwner, hasPermission: MutableState<Boolean>, lowVolume: MutableState<Boolean>) : this(
        0, context, lifecycleOwner, hasPermission, lowVolume, notificationsEnabled
    )

    /**
     * The label goes to the second slot and the colors to the third and fourth, so this order
     * differs from the parameter list; the drawing branch casts in this slot order.
     */
    constructor(animState: FloatState, enabled: Boolean, label: TextLayoutResult, onColor: State<Color>, ringColors: State<Color>) : this(
        2, animState, label, onColor, ringColors, enabled
    )

    /**
     * Any kind other than 0 takes the drawing branch, so there the argument must be a DrawScope or
     * the cast fails.
     */
    override fun invoke(value: Any?): Any? {
        return when (kind) {
            0 -> {
                val context = first as Context
                val lifecycleOwner = second as LifecycleOwner
                val hasPermission = third as MutableState<Boolean>
                val lowVolume = fourth as MutableState<Boolean>
                val notificationsEnabled = flag

                fun refresh() {
                    // Because of &&, when notifications are disabled the state becomes false
                    // without calling notificationsBlocked.
                    hasPermission.value = notificationsEnabled && notificationsBlocked(context)
                    if (!notificationsEnabled) lowVolume.value = false
                }
                // Runs once before the observer is added, so the states are correct before any
                // lifecycle event arrives.
                refresh()
                val observer = PermissionResumeObserver(notificationsEnabled, context, hasPermission)
                lifecycleOwner.lifecycle.addObserver(observer)
                DisposeHandle(3, lifecycleOwner, observer)
            }
            else -> {
                val animState = first as FloatState
                val label = second as TextLayoutResult
                val onColor = third as State<Color>
                val ringColors = fourth as State<Color>
                val enabled = flag
                val drawScope = value as DrawScope
                val cx = drawScope.size.width / 2f
                val cy = drawScope.size.height / 2f
                // A 900-pixel-wide canvas gives scale 1; at 450 pixels every stroke, radius and
                // length is halved.
                val scale = drawScope.size.width / 900f
                val t = animState.floatValue
                // Rounded outlines growing out from the center and fading as they expand
                repeat(10) { i ->
                    val phase = (i / 10f + t * 0.22f) % 1f
                    // The power curve makes outlines speed up as they grow: phase 0.5 gives 0.19 ×
                    // 2.4 + 0.03 ≈ 0.485 of the canvas size, and near phase 1 it reaches about
                    // 2.43, past the edges.
                    val radius = phase.toDouble().pow(2.4).toFloat() * 2.4f + 0.03f
                    // Fades in over the first 0.2 of phase, then out: phase 0.1 gives 0.5 × 0.94 ×
                    // 0.5 ≈ 0.235, and phase 0.9 gives 1 × 0.46 × 0.5 = 0.23.
                    val alpha = minOf(1f, phase / 0.2f) * (1f - phase * 0.6f) * 0.5f
                    drawScope.drawRoundRect(
                        color = onColor.value.copy(alpha = alpha),
                        topLeft = Offset(cx - radius * drawScope.size.width * 0.5f, cy - radius * drawScope.size.height * 0.5f),
                        size = Size(drawScope.size.width * radius, drawScope.size.height * radius),
                        cornerRadius = CornerRadius(64f * scale * radius),
                        style = Stroke(3f * scale)
                    )
                }
                // Rays moving outwards; each uses a pair of values (angle fraction, phase offset)
                val starPoints = HazardIcon.starPoints
                // Reads indices 0 to 107, so starPoints needs at least 108 values.
                repeat(54) { i ->
                    val angle = starPoints[i * 2] * 6.2832f
                    val phase = (starPoints[i * 2 + 1] + t * 0.45f) % 1f
                    val startRadius = (50f + phase * phase * 660f) * scale
                    // At phase 1 a ray spans 274 units when enabled and 124 otherwise, before
                    // scaling.
                    val length = (14f + phase * (if (enabled) 260f else 110f)) * scale
                    val cosA = cos(angle)
                    val sinA = sin(angle)
                    // Unlike the outlines, rays grow more opaque as they move out, up to alpha
                    // 0.55.
                    val cc = ringColors.value.copy(alpha = phase * 0.55f)
                    val sx = cx + cosA * startRadius
                    val sy = cy + sinA * startRadius
                    val ex = cx + cosA * (startRadius + length)
                    val ey = cy + sinA * (startRadius + length)
                    drawScope.drawLine(cc, Offset(sx, sy), Offset(ex, ey), 2.5f * scale)
                }
                // Fills the whole canvas; the gradient is most opaque at the center and fully
                // transparent from 300 × scale outward, dimming the pattern behind the label.
                drawScope.drawRect(
                    brush = ThemeDefaults.surfaceColor.let { base ->
                        Brush.radialGradient(
                            colors = listOf(base.copy(alpha = 0.85f), base.copy(alpha = 0f)),
                            center = Offset(cx, cy),
                            radius = 300f * scale
                        )
                    }
                )
                // Drawn last so the label sits above the pattern, centered and moved down by 8 ×
                // scale.
                drawScope.drawText(
                    textLayoutResult = label,
                    brush = Brush.verticalGradient(
                        colors = listOf(Color.White, ringColors.value)
                    ),
                    topLeft = Offset(
                        cx - label.size.width / 2f,
                        8f * scale + cy - label.size.height / 2f
                    ),
                    shadow = Shadow(color = onColor.value, offset = Offset.Zero, blurRadius = 20f * scale)
                )
                Unit
            }
        }
    }
}
