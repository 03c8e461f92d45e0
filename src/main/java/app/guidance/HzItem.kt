package app.guidance

import it.arriva.pilot.data.RouteHazard

/**
 * A NaN, infinite or backward cumEnd collapses the zone to cum.
 */
data class HzItem(val idx: Int, val h: RouteHazard) {
    /** End of the hazard zone: cumEnd when it is finite and beyond cum, otherwise cum. */
    val endCum: Double
        get() = h.cumEnd?.takeIf { it.isFinite() && it > h.cum } ?: h.cum
}
