package app.diag

/** The nav log under the name the end card's route loader (EndCardRouteLoader) writes its events by. */
typealias EventLog = app.nav.NavLog
