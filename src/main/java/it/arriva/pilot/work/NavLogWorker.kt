package it.arriva.pilot.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.nav.NavLog
import app.session2.DriveState

/** Unique work "navlog": uploads the cached navigation log while the app is in the background. */
class NavLogWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        // A process started for this work alone binds the log here.
        NavLog.open(applicationContext)
        return when (NavLog.uploadPending()) {
            DriveState.FAIL -> Result.retry()
            DriveState.DONE, DriveState.DRIVING -> Result.success()
        }
    }
}
