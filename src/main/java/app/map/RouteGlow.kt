package app.map

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import app.theme.ColorTokens

// The route's colours shared by RouteMap and the preparing screen's stop line (StopLineDrawer).

val routeGlowLayers: List<Pair<Color, Float>> =
    listOf(
        Pair(Color.White, 16f),
        Pair(Color(0xFF00899A), 11f),
        Pair(Color(0xFF00BECD), 8f),
        Pair(Color(0xFF2FD0DC), 4f),
    )

/** The glow layers (colour, width in dp) under the name the stop line reads, widest first. */
val zoomStops: List<Pair<Color, Float>> get() = routeGlowLayers

val backgroundColor: Color = ColorTokens.mapBackground

/** A line in a packed colour, as the Java token classes (RouteDefaults) hold them. */
fun DrawScope.drawLine(color: Long, start: Offset, end: Offset, strokeWidth: Float) =
    drawLine(Color(color.toULong()), start, end, strokeWidth)
