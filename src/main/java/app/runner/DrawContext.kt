package app.runner

import app.main.PostedTask
import app.nav.pdr.PdrSession
import app.nav.pdr.TaskRunner
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.RejectedExecutionException
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit

/**
 * Runner of a PDR session outside route mode (kind 9): the session's tasks run in order on one
 * worker thread made by PdrSession.logger. A task is refused (PdrSession counts it as dropped)
 * while [CAPACITY] tasks wait, and after the session's end task, which runs last and stops the
 * worker. [closed] starts false.
 */
internal class DrawContext(@JvmField val kind: Int, @Volatile @JvmField var closed: Boolean) : TaskRunner {

    private val worker = ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS, LinkedBlockingQueue(), PdrSession.logger)

    @Synchronized
    override fun submit(task: PostedTask): Boolean {
        if (closed || worker.queue.size >= CAPACITY) return false
        return try {
            worker.execute(task)
            true
        } catch (_: RejectedExecutionException) {
            false
        }
    }

    @Synchronized
    override fun execute(task: com.mapbox.common.module.b_2) {
        closed = true
        try {
            worker.execute(task)
        } catch (_: RejectedExecutionException) {
        }
        worker.shutdown()
    }

    companion object {
        const val CAPACITY = 256
    }
}
