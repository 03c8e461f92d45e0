/*
 * Holds one run as a serializable record; every property has a default, so input missing keys
 * still decodes.
 */
package it.arriva.pilot.data

import kotlinx.serialization.Serializable

/**
 * depLateSec and arrLateSec default to null rather than zero, so an absent value stays distinct
 * from zero.
 */
@Serializable
data class RunResult(
    val date: String = "",
    val n: Int = 0,
    val sigla: String = "",
    val startMs: Long = 0,
    val endMs: Long = 0,
    val km: Double = 0.0,
    val depLateSec: Int? = null,
    val arrLateSec: Int? = null,
    val completed: Boolean = false,
    val ref: String = "",
    val dep: String = "",
)
