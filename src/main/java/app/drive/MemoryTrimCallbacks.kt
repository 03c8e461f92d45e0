/*
 * Forwards Android memory callbacks to the target chosen by kind, and every configuration change
 * goes to an empty handler. The target must match that kind's cast, or the callback throws
 * ClassCastException.
 */
package app.drive

import android.content.ComponentCallbacks2
import android.content.res.Configuration
import app.netlog.DeviceStateMonitor

/**
 * Callback di memoria condivise: [kind] sceglie il destinatario
 * (0 = [GuideViewModel], 1 = [DeviceStateMonitor], altrimenti la cache da svuotare).
 * (The other kinds' trim branch, Compose graphics' layer cache, is left out: see README.)
 */
internal class MemoryTrimCallbacks(
    private val kind: Int,
    private val target: Any,
) : ComponentCallbacks2 {
    override fun onConfigurationChanged(newConfig: Configuration) {
        when (kind) {
            0 -> onConfigChangedInternal(newConfig)
            1 -> onConfigChangedInternal(newConfig)
            else -> onConfigChangedInternal(newConfig)
        }
    }

    override fun onLowMemory() {
        when (kind) {
            // Passes -1 as the level, since onLowMemory carries none.
            0 -> (target as GuideViewModel).logMemory(-1, "low")
            1 -> (target as DeviceStateMonitor).metrics.record("lowmem", 100.0)
            else -> releaseResources()
        }
    }

    override fun onTrimMemory(level: Int) {
        // Kinds other than 0 and 1 ignore trims; only onLowMemory reaches releaseResources.
        when (kind) {
            0 -> {
                // Skips RUNNING_MODERATE (5) and UI_HIDDEN (20); e.g. level 15 or 40 is logged, 20
                // is not.
                if (level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW ||
                    level == ComponentCallbacks2.TRIM_MEMORY_RUNNING_CRITICAL ||
                    level >= ComponentCallbacks2.TRIM_MEMORY_BACKGROUND
                ) {
                    (target as GuideViewModel).logMemory(level, "trim")
                }
            }
            1 -> {
                // Records any level from RUNNING_LOW (10) up, UI_HIDDEN included, with the level
                // as the value, where onLowMemory records a fixed 100.0.
                if (level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW) {
                    (target as DeviceStateMonitor).metrics.record("lowmem", level.toDouble())
                }
            }
        }
    }

    private fun onConfigChangedInternal(newConfig: Configuration) {}

    private fun releaseResources() {}
}
