package app.guidance

import it.arriva.pilot.data.Deviazione
import it.arriva.pilot.data.RouteData

/*
 * The names under which the deviation screens, the map actions and the route renderer reach the
 * detour logic of DetourLogic.kt and the detour types beside it.
 */

/** A red (closed) stretch of an accepted detour: its [lat, lng] points, as toPointArrays gives them. */
typealias Critical = List<DoubleArray>

/** An orange stretch (the way round) of an accepted detour, [lat, lng] points. */
typealias Advisory = List<DoubleArray>

/** The parsed detour of a deviazione, as Dev2UiState.detours holds it per key. */
typealias ReturnDetour = DevDetour

/** The load phase of a detour route, the values of Dev2UiState.phases. */
object LoadState {
    const val LOADING = "loading"
    const val FAILED = "failed"
}

/** Evidence of a detour, in the order parseDetour reads it (overlap, wikiloc tracks, drives). */
fun DevEvidence(overlap: Double, wikiloc: Int, drives: Int): DetourEvidence =
    DetourEvidence(overlap, wikiloc, drives)

/**
 * The red and orange lines ([lat, lng] points) of the deviation spliced into [data], as the
 * server's detour of it gives them; none when nothing is spliced or its detour is unusable.
 */
fun detourZones(data: RouteData?): Dev2UiState {
    val key = devKey(data) ?: return Dev2UiState()
    val detour = data!!.deviazioni.firstOrNull { it.key == key }?.let(::toDetour) ?: return Dev2UiState()
    return Dev2UiState(listOf(toPointArrays(detour.red)), listOf(toPointArrays(detour.orange)))
}

val Dev2UiState.loadStates: Map<String, String> get() = phases

/** The streets the detour runs along. */
val DevDetour.strade: List<String> get() = via

val DetourEvidence.wikilocTracks: Int get() = wikilocCount

val DetourEvidence.userGuides: Int get() = driveCount

/** How much of the detour the evidence covers (0..1). */
val DetourEvidence.matchRatio: Double get() = overlap

/** The detour functions of DetourLogic.kt under the object name their callers use. */
object DetourLogic {
    fun devKey(data: RouteData?): String? = app.guidance.devKey(data)

    fun keyOf(data: RouteData?): String? = app.guidance.devKey(data)

    /** Key of the deviation spliced into the route being shown, the one being followed. */
    fun activeDetourKey(data: RouteData?): String? = app.guidance.devKey(data)

    fun toDetour(d: Deviazione): DevDetour? = app.guidance.toDetour(d)

    fun isUsable(d: Deviazione, detour: DevDetour): Boolean = app.guidance.isUsable(d, detour)

    /** A detour the driver can be guided along: one the picker would take. */
    fun canFollowDetour(d: Deviazione, detour: DevDetour): Boolean = app.guidance.isUsable(d, detour)

    fun isDetourConfirmed(key: String, data: RouteData?, u: Dev2UiState): Boolean = matchesKey(key, data, u)

    fun mergeRoute(data: RouteData, incoming: RouteData): RouteData? = app.guidance.mergeRoute(data, incoming)

}
