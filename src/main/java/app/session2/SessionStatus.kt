package app.session2

/** How a prefetch run of the shift ended. */
enum class SessionStatus {
    /** Everything that could be prepared is prepared (or there is no shift). */
    DONE,
    /** Held back: a drive is in progress. */
    DRIVING,
    /** The run's time budget ran out first. */
    DEADLINE,
    /** No network, or the server did not answer: to be tried again. */
    RETRY,
    /** The run stopped on an error. */
    ERROR,
}
