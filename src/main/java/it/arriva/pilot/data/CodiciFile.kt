/*
 * Serializable pairing of a fonte string with CodiceVoce entries; missing fields decode as empty.
 */
package it.arriva.pilot.data

import kotlinx.serialization.Serializable

@Serializable
internal data class CodiciFile(
    val fonte: String = "",
    val voci: List<CodiceVoce> = emptyList(),
)
