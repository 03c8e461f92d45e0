package it.arriva.pilot.data

/**
 * The board's rev stamp, when it was imported, and the run numbers reported as changed.
 */
data class TurnoRevInfo(
    val rev: String,
    val importedAt: Long,
    val changed: List<Int> = emptyList(),
)
