/*
 * Holds one serializable run record whose every property has a default, so kotlinx decoding
 * accepts input that omits any field.
 */
package it.arriva.pilot.data

import kotlinx.serialization.Serializable

/**
 * The generated serializer fills absent keys from these defaults: strings become empty, kind
 * becomes "corsa", transfer becomes false and the nullable fields become null. Data-class equality
 * compares all properties.
 */
@Serializable
data class TurnoRun(
    val n: Int = 0,
    val sigla: String = "",
    val kind: String = "corsa",
    val percorso: String = "",
    val line: String? = null,
    val tab: String? = null,
    val codDest: String? = null,
    val dep: String = "",
    val arr: String = "",
    val desc: String = "",
    val from: String = "",
    val to: String = "",
    val km: Double? = null,
    val note: String? = null,
    val planId: String? = null,
    val ritornoPlanId: String? = null,
    val resolved: Boolean? = null,
    val how: String? = null,
    val ref: String = "",
    val board: String = "",
    val alight: String = "",
    val stallo: String? = null,
    val transfer: Boolean = false,
    val fromSay: String? = null,
    val toSay: String? = null,
    val why: String? = null,
)
