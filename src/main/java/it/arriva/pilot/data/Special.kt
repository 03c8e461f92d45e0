/*
 * Holds one record that kotlinx.serialization can encode and decode; every property has a default,
 * so input missing any field still decodes.
 */
package it.arriva.pilot.data

import kotlinx.serialization.Serializable

/**
 * Text fields default to empty strings, while ritornoPlanId, durationMin, km and stops default to
 * null.
 */
@Serializable
data class Special(
    val ref: String = "",
    val planId: String = "",
    val ritornoPlanId: String? = null,
    val desc: String = "",
    val board: String = "",
    val alight: String = "",
    val depTime: String = "",
    val arrTime: String = "",
    val durationMin: Int? = null,
    val lineName: String = "",
    val title: String = "",
    val km: Double? = null,
    val destCode: String = "",
    val stops: Int? = null
)
