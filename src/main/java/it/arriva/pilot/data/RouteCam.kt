package it.arriva.pilot.data

import kotlinx.serialization.Serializable

/**
 * One speed-camera entry.
 *
 * Absent fields fall back to the defaults below; [s] uses -1.0 when missing.
 */
@Serializable
data class RouteCam(
    val kind: String = "",
    val lat: Double? = null,
    val lng: Double? = null,
    val s: Double = -1.0,
    val maxspeed: Int? = null,
    val name: String? = null,
    val part: String? = null,
)
