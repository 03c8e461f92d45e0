package app.lookups

import app.nav.pdr.TraceHandle

/**
 * A lookup by time, chosen by kind. Kind 14: the PDR session's gyro yaw ([TraceHandle.yawAligner])
 * at [time] (elapsed ms): the newest sample not after it, or null when there is none.
 */
class SampleLookup(private val kind: Int, private val target: Any?) : (Long) -> Any? {
    override fun invoke(time: Long): Any? {
        when (kind) {
            14 -> {
                val ring = (target as TraceHandle).yawAligner
                synchronized(ring) {
                    var best: Double? = null
                    var bestTime = Double.NEGATIVE_INFINITY
                    for (i in 0 until ring.count) {
                        val t = ring.times[i]
                        if (t <= time && t > bestTime) {
                            bestTime = t
                            best = ring.values[i]
                        }
                    }
                    return best
                }
            }
        }
        throw IllegalArgumentException("SampleLookup kind $kind")
    }
}
