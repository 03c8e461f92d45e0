/*
 * Each run either defers or redraws, depending on the foreground check, and both paths return
 * success.
 */
package it.arriva.pilot.widget

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ExistingWorkPolicy
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.crash.CrashReporter
import app.session2.ForegroundTracker
import app.widget.NextRunStampWorker

/**
 * Tick worker for the Next Run widget. While the app is in the foreground it only schedules
 * the next tick five minutes ahead; otherwise it updates the widgets.
 */
class NextRunTickWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        CrashReporter.install(applicationContext)

        val isForeground = ForegroundTracker.isForeground()
        if (isForeground) {
            // REPLACE asks WorkManager to discard any pending work with the same unique name, so
            // repeated foreground runs do not pile up ticks.
            NextRunStampWorker.scheduleTick(applicationContext, 300_000L, ExistingWorkPolicy.REPLACE)
        } else {
            // No further tick is scheduled on this path; the widgets are redrawn directly.
            NextRunStampWorker.updateAllWidgets(applicationContext)
        }
        return Result.success()
    }
}
