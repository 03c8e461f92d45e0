package app.navlog

import app.nav.NavLog

/** The nav log whose batch SwitchLambda kind 18 posts: [NavLog], with its session id. */
typealias NavLogBatch = NavLog

/** The nav log's device line: [NavLog]. */
typealias NavLogState = NavLog

/** The phone's make, model and Android version as the log's "dev" field carries them. */
val NavLog.deviceId: String get() = deviceInfo
