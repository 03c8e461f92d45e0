package app.crash

import android.os.Process
import kotlin.system.exitProcess

class ChainedCrashHandler(
    private val previousHandler: Thread.UncaughtExceptionHandler?
) : Thread.UncaughtExceptionHandler {
    override fun uncaughtException(thread: Thread, e: Throwable) {
        // Only the first crash writes a report, and a failing write must not keep the previous
        // handler from running.
        if (CrashReporter.reporting.compareAndSet(false, true)) {
            try {
                CrashReporter.writeCrashReport(thread, e)
            } catch (_: Throwable) {
            }
        }

        val prev = previousHandler
        if (prev != null) {
            prev.uncaughtException(thread, e)
        } else {
            Process.killProcess(Process.myPid())
            exitProcess(10)
        }
    }
}
