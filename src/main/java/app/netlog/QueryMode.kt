package app.netlog

/**
 * How an upload pass of the telemetry files ended ([PendingUploads.runUpload]'s result kind): a
 * drive or the app's foreground stopped it, the network or the day's byte budget is not there, the
 * server asks to retry or to wait, or every file was handled.
 */
object QueryMode {
    const val DRIVING = 0
    const val HOLD = 1
    const val NET = 2
    const val RETRY = 3
    const val WAIT = 4
    const val DONE = 5
}
