package app.support

import app.nav.pdr.PdrSession
import java.util.concurrent.ThreadFactory

/**
 * Thread factory of the engine's workers. Kind 19 (PdrSession.logger): the PDR session's worker,
 * a daemon thread named "e80" whose uncaught exceptions are counted by PdrSession.queue.
 */
class RunnerFactory(@JvmField val kind: Int) : ThreadFactory {
    override fun newThread(r: Runnable): Thread = Thread(r, "e80").apply {
        isDaemon = true
        uncaughtExceptionHandler = PdrSession.queue
    }
}
