package it.arriva.pilot.data

import kotlinx.serialization.Serializable

/** Una riga dei dati meteo di un luogo. */
@Serializable
data class WeatherRow(
    val n: Int = 0,
    val dep: String = "",
    val place: String = "",
    val t: Double? = null,
    val code: Int? = null,
    val txt: String = "",
    val fog: Boolean = false,
    val rain: Boolean = false,
    val snow: Boolean = false,
    val ice: Boolean = false,
    val wind: Boolean = false
)
