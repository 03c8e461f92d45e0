package it.arriva.pilot.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.netlog.UploadResult
import app.ui2.StartupWorker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Unique work "nl2" (enqueued when a drive ends and at start while session files wait): one upload
 * pass of the drive telemetry's session files (StartupWorker's upload step) to /api/navlog2.
 */
class Nl2Worker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val context = applicationContext
        val outcome = withContext(Dispatchers.IO) { StartupWorker(context, UPLOAD_STEP).invoke(this) }
        // Every file handled: done. Otherwise (the app in use, the hold after a drive, no network
        // or budget, the server asking to retry or to wait) the pass runs again after the back-off.
        return if (outcome == UploadResult.DONE) Result.success() else Result.retry()
    }

    private companion object {
        /** StartupWorker's step that runs one upload pass. */
        const val UPLOAD_STEP = 4
    }
}
