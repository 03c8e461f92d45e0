package it.arriva.pilot.data

import kotlinx.serialization.Serializable

/** A single planned run. */
@Serializable
data class Run(
    val planId: String? = null,
    val ref: String = "",
    val desc: String = "",
    val depTime: String = "",
    val arrTime: String = "",
    val durationMin: Int? = null,
    val board: String = "",
    val alight: String = "",
    /** Plan ID linked to this run's return leg. */
    val ritornoPlanId: String? = null,
    /** Urban vs extraurban indicator. */
    val urban: Boolean = false,
    /** True if the departure is in the past. */
    val past: Boolean = false,
    val stale: Boolean = false,
)
