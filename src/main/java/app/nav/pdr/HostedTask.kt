package app.nav.pdr

/**
 * A task posted to the PDR session's runner together with the [host] it runs for (TaskRunner kind 9:
 * the host hears of the task's failure, and a single-shot host frees [TaskScheduler] when its
 * current task ends).
 */
class HostedTask(@JvmField val host: Host?) {
    /** Who a hosted task reports to. */
    interface Host {
        /** Whether the host runs one task at a time through [TaskScheduler]. */
        val singleShot: Boolean

        fun reportError(where: String, error: Throwable)
    }
}
