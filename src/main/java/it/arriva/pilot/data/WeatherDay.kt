/*
 * Serializable record grouping one date's weather rows and alerts with a fetch timestamp.
 */
package it.arriva.pilot.data

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx decoding accepts JSON missing any key.
 */
@Serializable
data class WeatherDay(
    val date: String = "",
    val rows: List<WeatherRow> = emptyList(),
    val alerts: List<WeatherAlert> = emptyList(),
    val fetchedAt: Long = 0L
)
