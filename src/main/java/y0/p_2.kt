/*
 * R8's name for androidx.compose.material3.ProgressIndicatorKt: a is the indeterminate
 * CircularProgressIndicator(modifier, color, strokeWidth, trackColor, strokeCap) with colours as
 * packed values, the width in dp and the cap's index (0 butt, 1 round, 2 square), as the compiled
 * callers pass it; gapSize belongs to the determinate form and goes unused here.
 */
package y0

import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.StrokeCap
import androidx.compose.ui.unit.dp

object p_2 {
    @JvmStatic
    @Composable
    fun a(modifier: Modifier, color: Long, strokeWidth: Float, trackColor: Long, strokeCap: Int, @Suppress("UNUSED_PARAMETER") gapSize: Float) =
        CircularProgressIndicator(
            modifier,
            Color(color.toULong()),
            strokeWidth.dp,
            Color(trackColor.toULong()),
            when (strokeCap) { 1 -> StrokeCap.Round; 2 -> StrokeCap.Square; else -> StrokeCap.Butt },
        )
}
