package app.background

import app.guidance.BusManeuvers
import app.guidance.BusNavUi
import app.guidance.GuideManeuver
import app.guidance.LatLng
import app.guidance.Maneuvers
import app.guidance.ProjectedPoint
import app.guidance.RouteTrack
import kotlin.math.ceil

/*
 * The names RouteUpdateCoroutine uses for the bus route card (BusNavUi), the track and its
 * maneuvers.
 */

/** A card for [title] with [subtitle] as its note, until the route comes. */
internal fun BusNavUi(title: String, subtitle: String): BusNavUi = BusNavUi(title, null, note = subtitle)

/** The card with the route's points, whether it still loads, has warnings, and its message. */
internal fun BusNavUi.copy(
    routePoints: List<LatLng> = path,
    loading: Boolean = waiting,
    hasWarnings: Boolean = warn,
    message: String = note,
): BusNavUi = copy(path = routePoints, waiting = loading, warn = hasWarnings, note = message)

/** An arrived card stays as it is. */
internal val BusNavUi.frozen: Boolean get() = arrived

/**
 * The card with the distance left from [at] (the fix on [track]) and, at [speed] m/s (over 1),
 * the minutes left.
 */
internal fun BusNavUi.withProgress(at: ProjectedPoint, track: RouteTrack, speed: Float?): BusNavUi {
    val left = (track.totalLength - at.cumulative).coerceAtLeast(0.0)
    val minutes = speed?.takeIf { it > 1f }?.let { ceil(left / it / 60.0).toInt() } ?: minLeft
    return copy(leftM = left, minLeft = minutes)
}

/** The track the maneuvers are laid on. */
internal val RouteTrack.profile: RouteTrack get() = this
internal val RouteTrack.length: Double get() = totalLength

/** Where [pos] lies on the track. */
internal fun RouteTrack.locate(pos: LatLng): ProjectedPoint = snapToRoute(pos)

internal val GuideManeuver.distance: Double get() = position

/** The maneuver's turn angle read off the track's path. */
internal fun Maneuvers.anchorFor(track: RouteTrack, m: GuideManeuver): Int? = turnDegrees(track, m)

internal fun GuideManeuver.anchoredTo(pathDegree: Int?): GuideManeuver = withPathDegree(pathDegree)

internal operator fun Maneuvers.invoke(list: List<GuideManeuver>, fromRoute: Boolean) = BusManeuvers(list, fromRoute)

/** The card's message (a failure's text; empty when the route came). */
internal val BusNavUi.message: String get() = note
