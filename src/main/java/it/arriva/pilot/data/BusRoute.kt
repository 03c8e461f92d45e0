/*
 * Carries one bus route result for kotlinx.serialization; every field has a default, so keys
 * missing from decoded input become empty, zero or null.
 */
package it.arriva.pilot.data

import kotlinx.serialization.Serializable

@Serializable
data class BusRoute(
    val path: List<List<Double>> = emptyList(),
    val km: Double = 0.0,
    val min: Int = 0,
    val steps: List<BusStep> = emptyList(),
    val src: String = "",
    val to: BusTo? = null,
    val detours: List<BusDetour> = emptyList(),
    val warnings: List<String> = emptyList(),
    val error: String? = null,
    val message: String? = null,
)
