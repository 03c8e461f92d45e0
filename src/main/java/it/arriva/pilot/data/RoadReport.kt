package it.arriva.pilot.data

import kotlinx.serialization.Serializable

/**
 * A road report: a closed or flooded road, works, an accident, a closed lane.
 */
@Serializable
data class RoadReport(
    val id: String = "",
    val kind: String = "",   // closed | flood | works | crash | lane
    val lat: Double = 0.0,
    val lng: Double = 0.0,
    val heading: Int? = null,
    val ref: String? = null, // line reference, also sent as "line"
    val note: String? = null,
    val ts: Long = 0,
)
