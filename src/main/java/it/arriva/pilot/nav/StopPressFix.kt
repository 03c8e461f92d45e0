/*
 * A serializable record pairing a named stop's coordinates with one position fix and its
 * timestamp, plus optional direction, bearing and run id.
 */
package it.arriva.pilot.nav

import kotlinx.serialization.Serializable

/**
 * name, sLat, sLng, lat, lng and ts have no defaults, so decoding fails if any of them is missing.
 */
@Serializable
data class StopPressFix(
    val name: String,
    /** Stop coordinates. */
    val sLat: Double,
    val sLng: Double,
    /** Direction, "A" by default. */
    val dir: String = "A",
    /** Bearing, if known. */
    val brg: Double? = null,
    /** Fix latitude. */
    val lat: Double,
    /** Fix longitude. */
    val lng: Double,
    /** Fix timestamp. */
    val ts: Long,
    /** Run id, empty by default. */
    val rid: String = "",
)
