/*
 * Serializable record of numeric values plus a list of RbArm; every field has a default, so
 * decoding accepts input that omits any of them.
 */
package it.arriva.pilot.data

import kotlinx.serialization.Serializable

@Serializable
data class RbInfo(
    val v    : Int         = 1,
    val s0   : Double      = -1.0,
    val s1   : Double      = -1.0,
    val mini : Int         = 0,
    val r    : Double      = 0.0,
    val cw   : Int         = 0,
    val amb  : Int         = 0,
    val mbx  : Int         = -1,
    val arms : List<RbArm> = emptyList(),
)
