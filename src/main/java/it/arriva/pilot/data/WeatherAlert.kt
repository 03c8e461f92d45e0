package it.arriva.pilot.data

import kotlinx.serialization.Serializable

/** Allerta oraria (`alerts` nel JSON v2). */
@Serializable
data class WeatherAlert(
    val from: String = "",
    val to: String = "",
    val k: String = "",
    val text: String = ""
)
