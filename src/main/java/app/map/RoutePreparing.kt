package app.map

import androidx.compose.runtime.MutableState
import it.arriva.pilot.data.RouteData
import it.arriva.pilot.data.Stop

/**
 * What the preparing screen (RoutePreparingScreen) shows of the route being prepared: its [name],
 * its stop names in order, the notes after the first and last stop and its length in km.
 */
data class RouteInfo(
    val name: String,
    val stops: List<String>,
    val originNote: String?,
    val destinationNote: String?,
    val lengthKm: Double,
)

/** The preparing screen's stop line and dots: the same class as [StopLineDrawer]. */
typealias RouteStopsPainter = StopLineDrawer

/** A stop group's name as the preparing screen shows it (abbreviations written out, title case). */
fun groupDisplayName(name: String): CharSequence = prettyPlace(name)

/** The title shown while no stop group has a name: the text the screen was given for it. */
fun fallbackRouteName(fallbackInfo: MutableState<String>): String = fallbackInfo.value

/** The palette the route preview map draws the route in: the map's colour scheme. */
typealias ColorPalette = ColorScheme

/** What the route preview map (RouteMap) learns of the route: the same as [RouteInfo]. */
typealias RouteSummary = RouteInfo

/** A [RouteSummary] from the preview map's figures: the stops, the notes of the first and last, the km and the line. */
fun RouteSummary(stops: List<String>, originNote: String?, destinationNote: String?, lengthKm: Double, line: String): RouteSummary =
    RouteInfo(line, stops, originNote, destinationNote, lengthKm)

/** The line shown on the summary: the route's [RouteInfo.name]. */
val RouteInfo.line: String get() = name

/** The preparing stage's title for the route between the stops named by [subtitle] ("A → B"). */
fun stageTitle(subtitle: String): String = subtitle

// The route's fields under the getter names the preview map reads them by.
fun RouteData.getPath(): List<List<Double>> = path
fun RouteData.getStops(): List<Stop> = stops
fun RouteData.getLine(): String = line
fun RouteData.getRef(): String = ref
fun RouteData.getKm(): Double? = km
fun Stop.getName(): String = name

/**
 * [RouteRenderer.renderRoute] under the names the route preview map (RouteMap) gives its
 * arguments, in the same order: the route, the current stop, the palette, dev mode, skipped stops,
 * debug segments, trail, zoom, zones, bus line and the red and orange detour stretches.
 */
fun RouteRenderer.renderRoute(
    style: com.mapbox.maps.Style, route: RouteData, idx: Int, palette: ColorScheme, showArriveBanner: Boolean,
    layerIds: Set<Int>, ghostRemoved: List<DebugSeg>, ghostStopIds: List<LivePos>, density: Float,
    orphanPawPoints: List<RoadTag>, orphanGpsPoints: List<DoubleArray>,
    orphanDestPoints: List<DevSegmentState>, trackSlice: List<DevLmtState>,
) = renderRoute(
    style, route, idx, palette, showArriveBanner, layerIds, ghostRemoved, ghostStopIds, density,
    orphanPawPoints, orphanGpsPoints, orphanDestPoints, trackSlice,
)
