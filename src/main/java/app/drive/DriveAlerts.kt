package app.drive

import app.guidance.AlertLevel
import app.guidance.GpsNavigator
import app.guidance.HazardShow
import app.guidance.HazardRules
import app.guidance.HzItem
import app.guidance.Vehicle
import it.arriva.pilot.data.RoadReports
import it.arriva.pilot.data.RouteHazard

/**
 * The road hazard ahead of the bus on the drive screen's alert overlay (the camera beside it
 * is the guidance's camera chip): the one that matters for this vehicle (HazardRules' severity,
 * within [HAZARD_AHEAD_M]) from the engine's place along the route.
 */
object DriveAlerts {
    const val HAZARD_AHEAD_M = 400.0

    /** The next hazard ahead that is graded for [vehicle], within [HAZARD_AHEAD_M]; null otherwise. */
    fun hazardAhead(nav: GpsNavigator, vehicle: Vehicle): HazardShow? {
        val track = nav.track ?: return null
        val at = nav.cumulative
        if (at < 0.0 || nav.offRouteMonitor.alerted) return null
        for ((i, h) in track.hazards.withIndex()) {
            if (h.cum < at - 10.0) continue
            if (h.cum - at > HAZARD_AHEAD_M) return null
            val level = HazardRules.hazardSeverity(h, vehicle) ?: continue
            return HazardShow(HzItem(i, h), level, maxOf(h.cum - at, 0.0), hazardText(h), "")
        }
        return null
    }

    /** The hazard as the overlay names it: limits with their value, road reports by their kind. */
    fun hazardText(h: RouteHazard): String = when (HazardRules.canonicalKind(h.kind)) {
        "height" -> "Altezza massima ${h.v?.let { HazardRules.formatMeters(it) }.orEmpty()}".trim()
        "width" -> "Larghezza massima ${h.v?.let { HazardRules.formatMeters(it) }.orEmpty()}".trim()
        "weight" -> "Peso massimo ${h.v?.let { HazardRules.formatTonnes(it) }.orEmpty()}".trim()
        "report" -> RoadReports.label(HazardRules.reportText(h))
        else -> h.name?.takeIf { it.isNotBlank() } ?: h.text.ifBlank { h.kind }
    }
}
