package it.arriva.pilot.data

import kotlinx.serialization.Serializable

/**
 * A turn with its runs. Every field has a default, so a partial payload still decodes.
 */
@Serializable
data class Turno(
    val turno: String = "",
    val pds: String = "",
    val date: String = "",
    val importedAt: Long = 0,
    val resolving: Boolean = false,
    val runs: List<TurnoRun> = emptyList(),
    val error: String? = null,
)
