package app.offline

/**
 * The offline preparation as the home's turno header reads it: [phase] ("work", "ready",
 * "partial"; empty hides the line), runs [done] of [total], what holds the map back ([blocker]:
 * "disk" or "wifi"), the map's percentage, the voice clips, and the run numbers that [failed].
 */
data class PrepState(
    val phase: String = "",
    val total: Int = 0,
    val done: Int = 0,
    val blocker: String = "",
    val mapPercent: Int = -1,
    val voiceDone: Int = 0,
    val voiceTotal: Int = 0,
    val failed: Set<Int> = emptySet(),
)
