package it.arriva.pilot.data

import kotlinx.serialization.Serializable

/**
 * One hazard entry.
 *
 * Absent fields fall back to the defaults below; [cum] uses -1.0 when missing.
 */
@Serializable
data class RouteHazard(
    val cum: Double = -1.0,
    val kind: String = "",
    val text: String = "",
    val v: Double? = null,
    val name: String? = null,
    val cumEnd: Double? = null,
    val side: String? = null,
    val exp: Long? = null,
)
