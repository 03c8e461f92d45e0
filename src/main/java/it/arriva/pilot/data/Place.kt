/*
 * Holds one serializable place: coordinates, label, comune and a distance value.
 */
package it.arriva.pilot.data

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding succeed when any field is absent.
 */
@Serializable data class Place(
    val lat: Double = 0.0, val lng: Double = 0.0,
    val label: String = "", val comune: String = "",
    val dist: Double = 0.0,
)
