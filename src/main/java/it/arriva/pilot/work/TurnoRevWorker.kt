package it.arriva.pilot.work

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import app.session2.TurnoSync

/** Unique work "turno-rev": looks for a newer revision of today's or tomorrow's shift. */
class TurnoRevWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        TurnoSync.syncTurno(applicationContext)
        return Result.success()
    }
}
