package app.nav

/** The nav log as the compass listener names it: EventLogger.logEvent writes one event. */
typealias EventLogger = NavLog
