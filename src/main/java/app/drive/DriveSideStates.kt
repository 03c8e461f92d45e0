package app.drive

/** The home refresh button: enabled, loading, and the last message (blank for none). */
data class RefreshState(val enabled: Boolean = true, val loading: Boolean = false, val message: String = "")

/**
 * Deviation prompts: askNo is the key the driver answered "not now" to (null = none); accepted
 * holds the accepted keys in the order they were accepted, the latest last.
 */
data class DeviationState(val askNo: String? = null, val accepted: Set<String> = emptySet())

/**
 * The detour prompts of a drive, by deviation key: the one asked now (null for none), those
 * waiting to be asked, and those the driver refused.
 */
data class DetourPrompt(
    val currentKey: String? = null,
    val pending: Set<String> = emptySet(),
    val rejected: Set<String> = emptySet(),
)

/** How a deviation load ended: spliced into the route, failed, or dropped because the screen moved on. */
enum class SessionContinuation { OK, FAILED, DROPPED }
