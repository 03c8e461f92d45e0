/*
 * Describes one serializable step; every property has a default, so kotlinx.serialization can
 * decode input that omits any of its fields.
 */
package it.arriva.pilot.data

import kotlinx.serialization.Serializable

@Serializable
data class BusStep(
    val cum: Double = 0.0,
    val text: String = "",
    val kind: String = "",
    val exit: Int = 0,
    val name: String = "",
    val src: String? = null,
    val fork: Int = 0,
    val deg: Double? = null,
    val rb: RbInfo? = null,
    val lanes: List<LaneInfo> = emptyList(),
)
