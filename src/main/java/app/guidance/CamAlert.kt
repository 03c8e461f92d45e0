package app.guidance

import it.arriva.pilot.data.RouteCam

/** A speed camera on the route; the route keeps the server's [RouteCam] entries. */
typealias CamAlert = RouteCam

/**
 * Cameras of the route: those with a finite position along it, no more than 50 m past its end,
 * sorted by position and with near duplicates of one kind merged ([CamUtils.mergeCams]).
 */
fun RouteCam.Companion.fromRaw(raw: List<RouteCam>, totalLength: Double): List<RouteCam> {
    if (raw.isEmpty()) return emptyList()
    val kept = raw.filter { it.s.isFinite() && it.s >= 0.0 && it.s <= totalLength + 50.0 }.sortedBy { it.s }
    return CamUtils.mergeCams(kept)
}
