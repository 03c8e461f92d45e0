/*
 * R8's name for androidx.compose.foundation.layout.SizeKt (sizes in dp): a fillMaxHeight,
 * c fillMaxWidth (and, as a field, fillMaxSize's whole-size modifier), e height, f heightIn, i size, l width, m widthIn.
 */
package b0

import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.widthIn
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp

object i2_2 {
    /** Modifier.fillMaxSize(): the whole width and height. */
    @JvmField val c: Modifier = Modifier.fillMaxSize()
    @JvmStatic fun a(modifier: Modifier, fraction: Float): Modifier = modifier.fillMaxHeight(fraction)
    @JvmStatic fun c(modifier: Modifier, fraction: Float): Modifier = modifier.fillMaxWidth(fraction)
    @JvmStatic fun e(modifier: Modifier, height: Float): Modifier = modifier.height(height.dp)
    @JvmStatic fun e(modifier: Modifier, height: Int): Modifier = modifier.height(height.dp)
    /** heightIn(min, max); bit 1 of mask leaves min unspecified, bit 2 max. */
    @JvmStatic fun f(modifier: Modifier, min: Float, max: Float, mask: Int): Modifier =
        modifier.heightIn(if (mask and 1 != 0) Dp.Unspecified else min.dp, if (mask and 2 != 0) Dp.Unspecified else max.dp)
    @JvmStatic fun f(modifier: Modifier, min: Int, max: Float, mask: Int): Modifier = f(modifier, min.toFloat(), max, mask)
    @JvmStatic fun i(modifier: Modifier, size: Float): Modifier = modifier.size(size.dp)
    @JvmStatic fun i(modifier: Modifier, size: Int): Modifier = modifier.size(size.dp)
    fun i(modifier: Modifier, size: Dp): Modifier = modifier.size(size)
    @JvmStatic fun l(modifier: Modifier, width: Float): Modifier = modifier.width(width.dp)
    @JvmStatic fun l(modifier: Modifier, width: Int): Modifier = modifier.width(width.dp)
    /** widthIn(min, max); bit 1 of mask leaves min unspecified, bit 2 max. */
    @JvmStatic fun m(modifier: Modifier, min: Float, max: Float, mask: Int): Modifier =
        modifier.widthIn(if (mask and 1 != 0) Dp.Unspecified else min.dp, if (mask and 2 != 0) Dp.Unspecified else max.dp)
}
