/*
 * A serializable record of string fields plus two optional plan ids.
 */
package it.arriva.pilot.data

import kotlinx.serialization.Serializable

/**
 * Defaults let JSON lacking any field still decode.
 */
@Serializable
data class PlanLine(
    val ref: String = "",
    val desc: String = "",
    val board: String = "",
    val alight: String = "",
    val andataPlanId: String? = null,
    val ritornoPlanId: String? = null,
)
