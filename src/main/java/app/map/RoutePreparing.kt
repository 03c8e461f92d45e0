package app.map

import androidx.compose.runtime.MutableState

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
