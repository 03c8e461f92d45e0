/*
 * Holds decoded Place results; a missing results field decodes as an empty list.
 */
package it.arriva.pilot.data

import kotlinx.serialization.Serializable

@Serializable
data class GeocodeResponse(val results: List<Place> = emptyList())
