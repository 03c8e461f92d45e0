package it.arriva.pilot.data

import kotlinx.serialization.Serializable

/**
 * Missing keys decode as asOf 0 and an empty runs list.
 */
@Serializable
data class HistList(
    val asOf: Long = 0L,
    val runs: List<HistRun> = emptyList()
)
