/*
 * Holds offline-preparation progress counters for lines, clips and map; mapPct defaults to -1.
 */
package app.offline

data class OfflinePrep(
    val state: String = "",
    val linesDone: Int = 0,
    val linesTotal: Int = 0,
    val clipsDone: Int = 0,
    val clipsTotal: Int = 0,
    val mapPct: Int = -1,
    val mapWait: String = "",
    val failedRuns: Set<String> = emptySet(),
)
