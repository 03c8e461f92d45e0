package it.arriva.pilot.data

import kotlinx.serialization.Serializable

/**
 * Una voce della tabella dei codici cartello (`assets/codici_cartello.json`):
 * codice [c], linea [l], testi [t] e [b] usati nella ricerca, [k] (predefinito
 * "capolinea") e [urb], che abilita la ricerca per chiave "urb" + codice.
 */
@Serializable
data class CodiceVoce(
    val c: String,
    val l: String,
    val t: String = "",
    val b: String = "",
    val k: String = "capolinea",
    val urb: Boolean = false,
)
