package app.nav

/** The nav log as the sensor and GNSS listeners name it: Analytics.logEvent writes one event. */
typealias Analytics = NavLog
