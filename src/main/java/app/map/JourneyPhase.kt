package app.map

import com.mapbox.bindgen.Value
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.generated.LineLayer
import com.mapbox.maps.extension.style.layers.generated.lineLayer
import com.mapbox.maps.extension.style.layers.properties.generated.LineCap
import com.mapbox.maps.extension.style.layers.properties.generated.LineJoin
import kotlin.math.hypot

/**
 * The high-contrast route of RouteRenderer: four lines over the "route" source (drawn with line
 * metrics), from the wide white halo to the narrow bright core, stacked over the casing and the
 * grey "seta-travelled" line. They cover the route still ahead: the stretch before the current
 * stop is trimmed off them, so the travelled grey shows there.
 */
object JourneyPhase {
    /** The four phase layers' ids, bottom to top. */
    val layerIds: List<String> = listOf("route-phase-0", "route-phase-1", "route-phase-2", "route-phase-3")

    /** One phase line in colour, round at its ends and joins; its width is set afterwards. */
    fun phaseLayer(id: String, color: String): LineLayer = lineLayer(id, "route") {
        lineColor(color)
        lineCap(LineCap.ROUND)
        lineJoin(LineJoin.ROUND)
    }

    /** Sets one property of an existing layer; a layer that is not there is skipped. */
    fun setLayerProperty(style: Style, layerId: String, property: String, value: Value) {
        if (style.styleLayerExists(layerId)) style.setStyleLayerProperty(layerId, property, value)
    }

    /** A line width of width px at zoom 16 and beyond, half of it at zoom 10 and below. */
    fun widthExpression(width: Double): Expression = Expression.interpolate {
        linear()
        zoom()
        stop {
            literal(10.0)
            literal(width / 2.0)
        }
        stop {
            literal(16.0)
            literal(width)
        }
    }

    /**
     * Trims the phase lines up to the current stop of the route RouteRenderer drew: the share of
     * the path's length before the path point nearest that stop.
     */
    fun updateProgress(style: Style, currentStopIdx: Int) {
        val route = RouteRenderer.currentRoute ?: return
        val path = route.path.filter { it.size >= 2 }
        val stop = route.stops.getOrNull(currentStopIdx)
        val lat = stop?.lat
        val lng = stop?.lng
        var done = 0.0
        if (path.size >= 2 && lat != null && lng != null) {
            // Planar lengths in degrees are enough for a share of the same path.
            val steps = path.zipWithNext { a, b -> hypot(b[0] - a[0], b[1] - a[1]) }
            val total = steps.sum()
            val nearest = path.indices.minBy { hypot(path[it][0] - lng, path[it][1] - lat) }
            if (total > 0.0) done = steps.take(nearest).sum() / total
        }
        val trim = Expression.fromRaw("[\"literal\",[0.0,$done]]")
        for (id in layerIds) setLayerProperty(style, id, "line-trim-offset", trim)
    }
}
