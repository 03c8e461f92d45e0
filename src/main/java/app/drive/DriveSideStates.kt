package app.drive

/** The home refresh button: enabled, loading, and the last message (blank for none). */
data class RefreshState(val enabled: Boolean = true, val loading: Boolean = false, val message: String = "")

/**
 * Deviation prompts: askNo is the key the driver answered "not now" to (null = none); accepted
 * holds the accepted keys in the order they were accepted, the latest last.
 */
data class DeviationState(val askNo: String? = null, val accepted: Set<String> = emptySet())
