/*
 * R8's name for androidx.compose.ui.draw's ClipKt, DrawModifierKt and ShadowKt merged into one
 * class (sizes in dp, colors as packed longs): b clip(shape); d drawBehind(block); e drawWithContent(block);
 * h shadow(elevation, shape, ambientColor, spotColor) with its defaults mask.
 */
package v1

import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.draw.drawBehind
import androidx.compose.ui.draw.drawWithContent
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.DefaultShadowColor
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.graphics.drawscope.ContentDrawScope
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

object g_2 {
    @JvmStatic fun b(modifier: Modifier, shape: Shape): Modifier = modifier.clip(shape)

    @JvmStatic fun d(modifier: Modifier, block: (DrawScope) -> Any?): Modifier =
        modifier.drawBehind { block(this) }

    @JvmStatic fun e(modifier: Modifier, block: (ContentDrawScope) -> Any?): Modifier =
        modifier.drawWithContent { block(this) }

    /** Bits of mask: 4 clip (default: elevation above 0), 8 ambient, 16 spot color at the default. */
    @JvmStatic fun h(modifier: Modifier, elevation: Float, shape: Shape, ambientColor: Long, spotColor: Long, mask: Int): Modifier =
        modifier.shadow(
            elevation.dp,
            shape,
            clip = elevation > 0f,
            ambientColor = if (mask and 8 != 0) DefaultShadowColor else Color(ambientColor.toULong()),
            spotColor = if (mask and 16 != 0) DefaultShadowColor else Color(spotColor.toULong()),
        )
}
