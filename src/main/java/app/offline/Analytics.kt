package app.offline

// TurnoPrefetchRun names the pass-deadline exception by this name.
typealias Analytics = PrefetchDeadlineException
