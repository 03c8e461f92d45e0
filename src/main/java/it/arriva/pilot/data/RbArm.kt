package it.arriva.pilot.data

import kotlinx.serialization.Serializable

// Marcatore serializzabile con chiavi corte; tutti i campi hanno un default.
@Serializable
data class RbArm(val a: Double = 0.0, val c: Int = 0, val x: Int = 0,
             val m: Int = 0, val o: Int = 0, val n: String? = null,
             val b: Double? = null)
