/*
 * Serializable named point whose lat and lng stay null when the input omits them.
 */
package it.arriva.pilot.data

import kotlinx.serialization.Serializable

@Serializable
data class DevPoint(
    val name: String = "",
    val lat: Double? = null,
    val lng: Double? = null,
)
