package it.arriva.pilot.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.update.UpdateManager
import app.update.updateCheckCoroutine
import kotlinx.coroutines.coroutineScope

/** Unique work "apk-download": downloads and verifies the announced APK (UpdateManager.enqueueDownload). */
class ApkWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        UpdateManager.init(applicationContext)
        val ok = coroutineScope { updateCheckCoroutine() }
        return if (ok) Result.success() else Result.failure()
    }
}
