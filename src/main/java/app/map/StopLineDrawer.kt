/*
 * Draws a stop timeline as a vertical line at a fixed x of 30dp, with one marker per stop.
 * `positionOf` gives each stop's y in dp, and the drawer converts it to pixels. A progress overlay
 * runs from the first stop down to an eased position based on `distanceTravelled`. Stops whose
 * distance has been reached get larger markers than upcoming ones.
 */
package app.map

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp
import app.guidance.PlaceNames
import app.ui2.RouteDefaults
import app.util.CommonUtils
import kotlin.math.PI
import kotlin.math.sin

class StopLineDrawer(
    val stopCount: Int,
    val distanceTravelled: Double,
    val stopDistances: DoubleArray,
    val positionOf: (Int) -> Float
) : (DrawScope) -> Unit {

    override fun invoke(scope: DrawScope) = with(scope) {
        val x = 30.dp.toPx()
        val startY = positionOf(0).toFloat().dp.toPx()
        val endY = positionOf(stopCount - 1).toFloat().dp.toPx()
        // The same eased value gates the overlay below: values at or under 0.0001 draw no progress
        // line.
        val eased = PlaceNames.easedOffset(distanceTravelled).toFloat()
        if (stopCount > 1) {
            drawLine(RouteDefaults.textColor, Offset(x, startY), Offset(x, endY), strokeWidth = 2.dp.toPx())
        }
        val easedY = CommonUtils.scaledDifferenceOffset(endY, startY, eased, startY)
        if (stopCount > 1 && eased > 0.0001f) {
            zoomStops.forEach { (color, width) ->
                drawLine(color, Offset(x, startY), Offset(x, easedY), strokeWidth = width * density)
            }
        }
        // `stopDistances` must hold at least `stopCount` entries, because it is indexed by every
        // stop index.
        for (index in 0 until stopCount) {
            val y = positionOf(index).toFloat().dp.toPx()
            val center = Offset(x, y)
            val stopDistance = stopDistances[index]
            // A stop still ahead gets a 3dp translucent dot and skips the pulse logic.
            if (distanceTravelled < stopDistance) {
                drawCircle(Color(0xFF00899A).copy(alpha = 0.45f), 3.dp.toPx(), center)
                continue
            }
            // Passed stops pulse briefly after being reached
            val travel = ((distanceTravelled - stopDistance) / 600.0).toFloat()
            val pulse = if (travel < 0.63f) {
                val t = (travel * 1.6f).coerceIn(0f, 1f)
                1f + sin(t * PI.toFloat()) * 0.5f
            } else 1f
            val r = pulse * 5.5f * density
            // Index 0 is matched first, so a route with a single stop draws the start marker, not
            // the end marker.
            when (index) {
                0 -> {
                    drawCircle(Color.White, r + 2.dp.toPx(), center)
                    drawCircle(Color(0xFF0FB97E), r, center)
                }
                stopCount - 1 -> {
                    drawCircle(backgroundColor, r + 2.4.dp.toPx(), center)
                    drawCircle(Color.White, r * 0.52f, center)
                }
                else -> {
                    drawCircle(backgroundColor, r + 1.8.dp.toPx(), center)
                    drawCircle(Color.White, r, center)
                }
            }
        }
    }
}
