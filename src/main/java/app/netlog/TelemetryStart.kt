package app.netlog

import android.content.Context
import app.main.TaskRunner

/**
 * Once per process, at the app's start: the startup clean-up of the session files ([CacheInitTask]:
 * the flag snapshot read, part files repaired, stale files pruned, "nl2" enqueued when some wait),
 * then the remote flags fetched when online ([TaskRunner] kind 11). Both run on the telemetry's IO
 * thread; the flags request itself on [DriveTelemetry.executor].
 */
fun DriveTelemetry.init(context: Context) {
    if (!onceFlag.compareAndSet(false, true)) return
    val ctx = context.applicationContext
    runCatching {
        ioExecutor.execute(CacheInitTask(ctx))
        ioExecutor.execute(TaskRunner(11, this, ctx))
    }
}
