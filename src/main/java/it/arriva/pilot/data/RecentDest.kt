/*
 * Serializable labelled coordinate pair; decoding requires every field except comune, which has a
 * default.
 */
package it.arriva.pilot.data

import kotlinx.serialization.Serializable

@Serializable
data class RecentDest(
    val label: String,
    val lat:   Double,
    val lng:   Double,
    val comune: String = "",
)
