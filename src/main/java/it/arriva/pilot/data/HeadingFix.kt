/*
 * Serializable record of deg, lat, lng and atMs; all four fields are required because none has a
 * default.
 */
package it.arriva.pilot.data

import kotlinx.serialization.Serializable

@Serializable
data class HeadingFix(val deg: Double, val lat: Double, val lng: Double, val atMs: Long)
