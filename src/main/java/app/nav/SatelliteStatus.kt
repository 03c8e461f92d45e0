package app.nav

import android.os.SystemClock

/**
 * The last GNSS status seen by the service's satellite listener: satellites used in the fix, their
 * mean C/N0 and when it came (elapsed realtime; 0 before the first). The guidance reads it to
 * trust fused fixes' time and to weigh the reported accuracy.
 */
object SatelliteStatus {
    @Volatile var usedCount = 0
    @Volatile var meanCn0 = Double.NaN
    @Volatile var updatedMs = 0L

    fun update(used: Int, cn0: Double) {
        usedCount = used
        meanCn0 = cn0
        updatedMs = SystemClock.elapsedRealtime()
    }

    /**
     * Factor on a fix's reported accuracy from the satellites in use: 2 with fewer than 4, 1.5
     * with fewer than 6, else 1. A status older than 3 s (or none) leaves the accuracy as reported.
     */
    fun accuracyScale(): Double {
        val at = updatedMs
        if (at <= 0L || SystemClock.elapsedRealtime() - at > 3000L) return 1.0
        val used = usedCount
        return when {
            used < 4 -> 2.0
            used < 6 -> 1.5
            else -> 1.0
        }
    }
}
