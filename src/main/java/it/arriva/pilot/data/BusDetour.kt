/*
 * Serializable detour record whose defaults let input missing any field decode as zero or empty.
 */
package it.arriva.pilot.data

import kotlinx.serialization.Serializable

@Serializable
data class BusDetour(
    val from: Double = 0.0,
    val to: Double = 0.0,
    val len: Double = 0.0,
    val streets: List<String> = emptyList()
)
