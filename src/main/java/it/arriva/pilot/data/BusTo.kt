/*
 * Serializable record whose lat and lng stay null when absent from decoded input.
 */
package it.arriva.pilot.data

import kotlinx.serialization.Serializable

@Serializable
data class BusTo(
    val kind: String = "",
    val name: String = "",
    val lat: Double? = null,
    val lng: Double? = null,
)
