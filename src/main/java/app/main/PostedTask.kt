package app.main

import app.nav.pdr.TraceHandle

/**
 * A task posted to a PDR session's runner (kind 9, PdrSession.post): runs [task] for [owner]. A
 * failure does not reach the runner; it ends the session's track with a "task" fail record.
 */
internal class PostedTask(@JvmField val kind: Int, @JvmField val task: () -> Any?, @JvmField val owner: TraceHandle) : Runnable {
    override fun run() {
        try {
            task.invoke()
        } catch (t: Throwable) {
            owner.session?.fail("task", t)
        }
    }
}
