package app.drive

import it.arriva.pilot.data.Turno

/** Policy for the server's `busy` error responses. Only ONE retry, fixed, no loop. */
public object BusyRetry {
    @JvmField
    public var busyRetryEnabled: Boolean = false

    /**
     * Runs [attempt]; if the result reports the error `busy` and [canRetry]
     * allows it, calls [onBusy], waits with [sleep] and, if still allowed,
     * runs [attempt] once more.
     *
     * @param attempt   – the origin call, returns a [Turno]
     * @param canRetry  – kill-switch: true if a retry is allowed
     * @param onBusy    – called once the busy answer is seen
     * @param sleep     – pause between attempts
     */
    @JvmStatic
    public suspend fun retryOnBusy(
        attempt: suspend () -> Turno,
        canRetry: () -> Boolean,
        onBusy: () -> Unit,
        sleep: suspend () -> Unit
    ): Turno {
        val turno = attempt()
        // Any other error, or no error, is returned as is.
        if (turno.error != "busy" || !canRetry()) {
            return turno
        }
        onBusy()
        sleep()
        // canRetry is checked again after the sleep, so turning it off during the wait returns the
        // first answer; at most two attempts run.
        return if (canRetry()) attempt() else turno
    }
}
