/*
 * Describes one day-history run as a serializable record; every field has a default, so missing
 * keys still decode.
 */
package it.arriva.pilot.data

import kotlinx.serialization.Serializable

/**
 * Absent text fields decode to null; km, flags and pts fall back to zero, false and empty.
 */
@Serializable
data class HistDayRun(
    val n: Int? = null,
    val sigla: String? = null,
    val line: String? = null,
    val desc: String? = null,
    val dep: String? = null,
    val arr: String? = null,
    val km: Double = 0.0,
    val ok: Boolean = false,
    val trf: Boolean = false,
    val pts: List<List<Double>> = emptyList()
)
