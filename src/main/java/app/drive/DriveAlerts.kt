package app.drive

import app.guidance.AlertLevel
import app.guidance.CameraFilter
import app.guidance.Chip
import app.guidance.GeoUtils
import app.guidance.HazardRules
import app.guidance.Vehicle
import it.arriva.pilot.data.RoadReports
import it.arriva.pilot.data.RouteHazard

/**
 * The drive screen's alerts ahead of the bus (A12's alert overlay): the speed camera as the
 * guidance's chip shows it ("Autovelox 50 · 200 m", within 300 m, up to 20 m past it) and the road
 * hazard that matters for this vehicle (HazardRules' severity, within [HAZARD_AHEAD_M]).
 */
object DriveAlerts {
    const val CAM_AHEAD_M = 300.0
    const val HAZARD_AHEAD_M = 400.0

    /** A hazard ahead: what it is, how far, how grave. */
    data class HazardAlert(val text: String, val distM: Double, val level: AlertLevel)

    /** The camera chip at the bus's place on the track; null with none near, before a fix or off the route. */
    fun cameraChip(nav: DriveNavigator): Chip? {
        val track = nav.track ?: return null
        val at = nav.cumulative
        if (at < 0.0 || nav.offRoute) return null
        val cam = track.cams.firstOrNull { it.s >= at - 20.0 } ?: return null
        val dist = cam.s - at
        if (dist > CAM_AHEAD_M) return null
        val x = GeoUtils.formatDistance(maxOf(dist, 0.0))
        val text = when (cam.kind) {
            "redlight" -> "Photored \u00b7 $x"
            "speed" -> CameraFilter.validSpeedLimit(cam)?.let { "Autovelox $it \u00b7 $x" } ?: "Autovelox \u00b7 $x"
            else -> if (cam.part == "end") "Velocit\u00e0 media: fine" else "Velocit\u00e0 media: inizio"
        }
        return Chip(cam.kind, text)
    }

    /** The next hazard ahead that is graded for [vehicle], within [HAZARD_AHEAD_M]; null otherwise. */
    fun hazardAhead(nav: DriveNavigator, vehicle: Vehicle): HazardAlert? {
        val track = nav.track ?: return null
        val at = nav.cumulative
        if (at < 0.0 || nav.offRoute) return null
        for (h in track.hazards) {
            if (h.cum < at - 10.0) continue
            if (h.cum - at > HAZARD_AHEAD_M) return null
            val level = HazardRules.hazardSeverity(h, vehicle) ?: continue
            return HazardAlert(hazardText(h), maxOf(h.cum - at, 0.0), level)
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
