/*
 * Holds one route maneuver as an immutable value for kotlinx.serialization; every field has a
 * default, so input missing any key still decodes.
 */
package it.arriva.pilot.data

import kotlinx.serialization.Serializable

/**
 * The generated serializer needs the nested RbInfo and LaneInfo types to be serializable too.
 */
@Serializable
data class RouteManeuver(
    val s: Double = -1.0, val lat: Double? = null, val lng: Double? = null,
    val kind: String = "", val exit: Int = 0, val name: String = "",
    val text: String = "", val src: String? = null,
    val fork: Int = 0,
    val deg: Double? = null,
    val rb: RbInfo? = null,
    val lanes: List<LaneInfo> = emptyList()
)
