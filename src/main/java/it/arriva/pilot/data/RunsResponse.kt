/*
 * Holds a serializable reply listing runs between two places, plus an optional error and a
 * staleness flag.
 */
package it.arriva.pilot.data

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx decoding accepts missing keys, with day falling back to
 * "today".
 */
@Serializable
data class RunsResponse(
    val from: String = "",
    val to: String = "",
    val comune: String = "",
    val runs: List<Run> = emptyList(),
    val day: String = "today",
    val error: String? = null,
    val stale: Boolean = false,
    val asOf: String = "",
)
