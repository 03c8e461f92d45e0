/*
 * Runs one suspending job chosen by kind, with startTime as its time value. Kind 0 gives a guide
 * job ten seconds, clears the arrival job, then advances to the next run or logs the drop.
 */
package app.drive

import android.os.SystemClock
import app.core.AppLog
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeoutOrNull

/** Suspending jobs that carry a time value, picked by [kind]. */
internal class TimedJob(private val kind: Int, private val startTime: Long, private val target: Any?) {
    suspend fun run() {
        when (kind) {
            0 -> with(target as GuideViewModel) {
                // A timeout returns null, which is ignored; the rest runs either way.
                withTimeoutOrNull(10000L) { GuideJob(13, this@with).run() }
                arrivalJob2 = null
                // Both ends use elapsedRealtime, so startTime must come from that clock.
                val waitMs = SystemClock.elapsedRealtime() - startTime
                if (uiState.value.phase == JourneyPhase.DRIVING && uiState.value.details.hasNextRun) {
                    AppLog.logEvent("vx", mapOf("k" to "end-run", "act" to "go", "waitMs" to waitMs), false)
                    advanceToNextRun(true)
                } else {
                    AppLog.logEvent("vx", mapOf("k" to "end-run", "act" to "dropped", "waitMs" to waitMs), false)
                }
            }
            1 -> with(target as m2.o0_2) {
                // Wait startTime in two steps, then fail the pending awaiter.
                delay(startTime - 8)
                // The two delays total startTime ms: 100 gives 92 then 8.
                delay(8)
                f?.resumeWith(Result.failure(m2.p_2(startTime)))
            }
            2 -> (target as s3.h_2).d.b(startTime)
            else -> t.b_2.c(target as t.b_2, x1.b_2(startTime), u0.e0_2.d)
        }
    }
}
