/*
 * Serializable reply with an id, DevPoint list and nullable error; omitted fields take defaults.
 */
package it.arriva.pilot.data

import kotlinx.serialization.Serializable

@Serializable
data class DevGeoResponse(
    val id: Int = 0,
    val sostitutive: List<DevPoint> = emptyList(),
    val error: String? = null,
)
