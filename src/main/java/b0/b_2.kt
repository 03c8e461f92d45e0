/*
 * R8's name for androidx.compose.foundation.layout's Spacer, padding and intrinsic size functions
 * merged into one class (sizes in dp): f Spacer(modifier); u padding(all); v padding(horizontal,
 * vertical); w the same with a defaults mask; x padding(start, top, end, bottom); y the same with
 * a defaults mask (bit n leaves argument n at 0); n height(IntrinsicSize); s navigationBarsPadding
 * (the spacer that ends a bottom sheet's column, the padding of a panel over the navigation bar).
 */
package b0

import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object b_2 {
    /** offset(x, y) */
    @JvmStatic fun t(modifier: Modifier, x: Float, y: Float): Modifier = modifier.offset(x.dp, y.dp)

    @JvmStatic fun f(composer: Composer, modifier: Modifier) = ComposeCalls.spacer(modifier, composer)
    @JvmStatic fun u(modifier: Modifier, all: Float): Modifier = modifier.padding(all.dp)
    @JvmStatic fun v(modifier: Modifier, horizontal: Float, vertical: Float): Modifier =
        modifier.padding(horizontal = horizontal.dp, vertical = vertical.dp)
    @JvmStatic fun w(modifier: Modifier, horizontal: Float, vertical: Float, mask: Int): Modifier =
        v(modifier, if (mask and 1 != 0) 0f else horizontal, if (mask and 2 != 0) 0f else vertical)
    @JvmStatic fun x(modifier: Modifier, start: Float, top: Float, end: Float, bottom: Float): Modifier =
        modifier.padding(start = start.dp, top = top.dp, end = end.dp, bottom = bottom.dp)
    @JvmStatic fun y(modifier: Modifier, start: Float, top: Float, end: Float, bottom: Float, mask: Int): Modifier =
        x(
            modifier,
            if (mask and 1 != 0) 0f else start,
            if (mask and 2 != 0) 0f else top,
            if (mask and 4 != 0) 0f else end,
            if (mask and 8 != 0) 0f else bottom,
        )
    /** y with the top padding in whole dp, as the alert banners pass it. */
    @JvmStatic fun y(modifier: Modifier, start: Float, top: Int, end: Float, bottom: Float, mask: Int): Modifier =
        y(modifier, start, top.toFloat(), end, bottom, mask)
    @JvmStatic fun n(modifier: Modifier, size: IntrinsicSize): Modifier = modifier.height(size)
    @JvmStatic fun s(modifier: Modifier): Modifier = modifier.navigationBarsPadding()
}
