/*
 * Holds one hazard ahead with its distance, urgent flag and optional label.
 */
package app.guidance

import it.arriva.pilot.data.RouteHazard

class HazardAhead(
    val h: RouteHazard,
    val distance: Double,
    val urgent: Boolean,
    val label: String?,
)
