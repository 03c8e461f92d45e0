/*
 * R8's name for androidx.compose.foundation's BackgroundKt, BorderKt and ClickableKt merged into
 * one class (colors as packed longs, sizes in dp): e background(color, shape); g border(width,
 * color, shape); j clickable(enabled, onClickLabel, role, onClick) and i clickable with an
 * interaction source and indication, each with its defaults mask; b Canvas(modifier, onDraw).
 */
package v

import androidx.compose.foundation.Indication
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.runtime.Composer
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp

object n_2 {
    /** rememberScrollState() (from ScrollKt) */
    @JvmStatic fun p(composer: Composer): ScrollState = ComposeCalls.rememberScrollState(composer)

    /** verticalScroll(state) (from ScrollKt) */
    @JvmStatic fun t(modifier: Modifier, state: ScrollState): Modifier = modifier.verticalScroll(state)

    /** Canvas(modifier, onDraw) (from CanvasKt), changed flags first as the compiled callers pass them */
    @JvmStatic fun b(changed: Int, composer: Composer, onDraw: (DrawScope) -> Unit, modifier: Modifier) =
        ComposeCalls.canvas(modifier, onDraw, composer, changed)

    @JvmStatic fun e(modifier: Modifier, color: Long, shape: Shape): Modifier =
        modifier.background(Color(color.toULong()), shape)

    @JvmStatic fun e(modifier: Modifier, color: Color, shape: Shape): Modifier = modifier.background(color, shape)

    @JvmStatic fun g(modifier: Modifier, width: Float, color: Long, shape: Shape): Modifier =
        modifier.border(width.dp, Color(color.toULong()), shape)

    @JvmStatic fun g(modifier: Modifier, width: Float, color: Color, shape: Shape): Modifier = modifier.border(width.dp, color, shape)

    /** The same for Java callers, which hold a role as its number (a3.j_2's order). */
    @JvmStatic fun j(modifier: Modifier, enabled: Boolean, onClickLabel: String?, role: Int, onClick: () -> Any?, mask: Int): Modifier =
        j(modifier, enabled, onClickLabel, a3.j_2(role), onClick, mask)

    /** Bits of mask: 1 enabled, 2 onClickLabel, 4 role left at their defaults. */
    @JvmStatic fun j(modifier: Modifier, enabled: Boolean, onClickLabel: String?, role: Role?, onClick: () -> Any?, mask: Int): Modifier =
        modifier.clickable(
            enabled = if (mask and 1 != 0) true else enabled,
            onClickLabel = if (mask and 2 != 0) null else onClickLabel,
            role = if (mask and 4 != 0) null else role,
        ) { onClick() }

    /**
     * Bits of mask: 4 enabled (R8 dropped it: every caller leaves it at true), 8 onClickLabel,
     * 16 role left at their defaults.
     */
    @JvmStatic @JvmName("i") fun i(
        modifier: Modifier,
        interactionSource: MutableInteractionSource?,
        indication: Indication?,
        onClickLabel: String?,
        role: Role?,
        onClick: () -> Any?,
        mask: Int,
    ): Modifier =
        modifier.clickable(
            interactionSource = interactionSource,
            indication = indication,
            onClickLabel = if (mask and 8 != 0) null else onClickLabel,
            role = if (mask and 16 != 0) null else role,
        ) { onClick() }
}
