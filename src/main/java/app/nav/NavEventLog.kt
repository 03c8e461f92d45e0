package app.nav

/** The nav log as the satellite status listener names it: NavEventLog.log writes one event. */
typealias NavEventLog = NavLog
