package it.arriva.pilot.data

import java.io.File
import kotlinx.serialization.Serializable

/**
 * Missing keys decode as asOf 0 and an empty runs list.
 */
@Serializable
data class HistList(
    val asOf: Long = 0L,
    val runs: List<HistRun> = emptyList()
) {
    companion object {
        /** The list kept in file by [History103.save]; null when the file is missing or does not decode. */
        fun loadFrom(file: File): HistList? =
            runCatching { file.readText() }.getOrNull()?.let { History103.decodeList(it) }
    }
}
