package it.arriva.pilot.data

import kotlinx.serialization.Serializable

/**
 * What's offline for one service date.
 */
@Serializable
data class OfflineManifest(
    val date: String = "",
    val importedAt: Long = 0,
    val lines: Map<String, Long> = emptyMap(),
    val clipsDone: Boolean = false,
    val mapDone: Boolean = false,
    val mapBytes: Long = 0,
    val clipsVer: Int = 0,
)
