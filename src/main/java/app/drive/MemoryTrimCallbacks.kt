package app.drive

import android.content.ComponentCallbacks2
import android.content.res.Configuration
import app.netlog.DeviceStateMonitor
import util.collections.f0_2
import y1.d_2

/**
 * Callback di memoria condivise: [kind] sceglie il destinatario
 * (0 = [GuideViewModel], 1 = [DeviceStateMonitor], altrimenti la cache da svuotare).
 */
internal class MemoryTrimCallbacks(
    private val kind: Int,
    private val target: Any,
) : ComponentCallbacks2 {
    /**
     * Every kind goes to the same empty handler, so configuration changes have no effect.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        when (kind) {
            0 -> onConfigChangedInternal(newConfig)
            1 -> onConfigChangedInternal(newConfig)
            else -> onConfigChangedInternal(newConfig)
        }
    }

    override fun onLowMemory() {
        when (kind) {
            // -1 cannot collide with a ComponentCallbacks2 trim level, since all of those are
            // positive.
            0 -> (target as GuideViewModel).logMemory(-1, "low")
            1 -> (target as DeviceStateMonitor).metrics.record("lowmem", 100.0)
            else -> releaseResources()
        }
    }

    override fun onTrimMemory(level: Int) {
        when (kind) {
            0 -> {
                // Logs RUNNING_LOW (10), RUNNING_CRITICAL (15) and BACKGROUND (40) or higher;
                // RUNNING_MODERATE (5) and UI_HIDDEN (20) are skipped.
                if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW ||
                    level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL ||
                    level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND
                ) {
                    (target as GuideViewModel).logMemory(level, "trim")
                }
            }
            1 -> {
                // Everything from 10 up is recorded, including UI_HIDDEN; only RUNNING_MODERATE
                // (5) is dropped.
                if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
                    (target as DeviceStateMonitor).metrics.record("lowmem", level.toDouble())
                }
            }
            else -> {
                // The cache is cleared only at background levels, 40 and above.
                if (level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND) {
                    val cache = target as d_2
                    val holder = cache.e
                    if (holder != null) {
                        // Clearing happens under the holder's lock, so it cannot interleave with
                        // other code synchronizing on the same holder.
                        synchronized(holder) {
                            (holder.e as f0_2?)?.a()
                            holder.f = null
                        }
                    }
                    // Detach the holder after clearing it, so the cache keeps no reference to it.
                    cache.e = null
                }
            }
        }
    }

    private fun onConfigChangedInternal(newConfig: Configuration) {}

    private fun releaseResources() {}
}
