/*
 * A WorkManager job that redraws all Next Run widgets unconditionally, with crash reporting set up
 * first. It always returns success, so WorkManager never retries it.
 */
package it.arriva.pilot.widget

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker.Result
import androidx.work.WorkerParameters
import app.crash.CrashReporter
import app.widget.NextRunStampWorker

/**
 * Refresh worker that updates the Next Run widgets.
 */
class NextRunRefreshWorker(
    context: Context,
    params: WorkerParameters,
) : CoroutineWorker(context, params) {

    override suspend fun doWork(): Result {
        CrashReporter.install(applicationContext)
        NextRunStampWorker.updateAllWidgets(applicationContext)
        return Result.success()
    }
}
