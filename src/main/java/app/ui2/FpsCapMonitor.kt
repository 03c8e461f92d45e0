/*
 * Sets the map's maximum frame rate from the display refresh rate, thermal status, a busy flag and
 * the active flow, and records how long each rate stays in force. run computes a cap at once, then
 * hands one shared set of Ref holders, MapState and the timing map to DisplayChangeListener,
 * ThermalStatusListener and MapCameraCollector, so every path reads and updates the same values.
 * Listeners are registered before activeFlow is collected and removed in finally, which then logs
 * per-rate time.
 */
package app.ui2

import android.content.Context
import android.hardware.display.DisplayManager
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.os.SystemClock
import app.drive.DriveViewModel
import app.guidance.FeatureConfig
import app.lazy2.MapState
import app.nav.NavLog
import com.mapbox.maps.MapView
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableStateFlow

// =============================================================
// FpsCapMonitor — dynamic map frame rate controller
// =============================================================
internal class FpsCapMonitor(
    private val context: Context,
    private val activeFlow: MutableStateFlow<Boolean>,
    private val settings: DriveViewModel,
    private val mapView: MapView,
) {
    /**
     * Collecting a StateFlow never completes normally, so this returns only through cancellation
     * or an exception, and the finally block is what ends the session.
     */
    public suspend fun run(scope: CoroutineScope) {
        // Starts false; updateMaxFps only reads it.
        val thermalBusy = Ref.BooleanRef()
        // Last applied fps (-1 = not yet set)
        val lastFps = Ref.IntRef().apply { element = -1 }
        // Time of the last non-nominal thermal status (MIN_VALUE = none yet)
        val mapState = MapState().apply { lastThrottledAt = Long.MIN_VALUE }
        // Current thermal status (-1 = unknown)
        val thermalStatus = Ref.IntRef().apply { element = -1 }

        // --- FPS transition tracking for diagnostics ---
        // Accumulated milliseconds at each frame-rate step (key = fps value)
        val fpsTimes = HashMap<Int, Long>()
        // Time when [lastFps] was applied
        val startTime = Ref.LongRef().apply { element = SystemClock.elapsedRealtime() }
        // Number of fps transitions since the session started
        val switchCount = Ref.IntRef()

        // Apply initial cap immediately
        updateMaxFps(
            settings, mapState, thermalStatus, thermalBusy,
            activeFlow, lastFps, fpsTimes, startTime, switchCount, mapView,
        )

        // The safe cast leaves this null when the service is missing, and then the display
        // listener is never registered or removed.
        val displayManager =
            context.getSystemService(Context.DISPLAY_SERVICE) as? DisplayManager
        val displayListener = DisplayChangeListener(
            mapView, mapState, settings, fpsTimes, thermalBusy,
            thermalStatus, lastFps, switchCount, startTime, scope, activeFlow,
        )
        if (displayManager != null) {
            try {
                // Display callbacks arrive on the main looper; a failed registration is ignored
                // and the cap simply stops following display changes.
                displayManager.registerDisplayListener(displayListener, Handler(Looper.getMainLooper()))
            } catch (ignored: Throwable) {
            }
        }

        val pm = context.getSystemService(Context.POWER_SERVICE) as PowerManager
        // Thermal status listeners need API 29, so on older devices no listener exists and
        // thermalStatus stays -1.
        val thermalListener: ThermalStatusListener? =
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                ThermalStatusListener(
                    mapView, mapState, settings, fpsTimes, thermalBusy,
                    thermalStatus, lastFps, switchCount, startTime, scope, activeFlow,
                )
            } else {
                null
            }
        if (thermalListener != null) {
            try {
                pm.addThermalStatusListener(thermalListener)
            } catch (ignored: Exception) {
            }
        }
        // The second update uses the real thermal status instead of the initial -1.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Apply initial thermal state
            thermalStatus.element = try {
                pm.currentThermalStatus
            } catch (ignored: Throwable) {
                -1
            }
            updateMaxFps(
                settings, mapState, thermalStatus, thermalBusy,
                activeFlow, lastFps, fpsTimes, startTime, switchCount, mapView,
            )
        }

        try {
            activeFlow.collect(
                MapCameraCollector(
                    mapView, mapState, settings, fpsTimes, thermalBusy,
                    thermalStatus, lastFps, switchCount, startTime, scope, activeFlow,
                )
            )
        } finally {
            if (thermalListener != null) {
                try {
                    pm.removeThermalStatusListener(thermalListener)
                } catch (ignored: Exception) {
                }
            }
            if (displayManager != null) {
                try {
                    displayManager.unregisterDisplayListener(displayListener)
                } catch (ignored: Throwable) {
                }
            }

            // Flush the current in-progress fps step to complete accumulation
            if (lastFps.element > 0) {
                // The open step is added to its total so the log includes the time since the last
                // switch.
                val cur = lastFps.element
                // Totals are logged as whole seconds: 60 → 90500 ms becomes s60=90, alongside sw,
                // the switch count.
                fpsTimes[cur] = (SystemClock.elapsedRealtime() - startTime.element) +
                        (fpsTimes[cur] ?: 0L)
            }

            // Report per-fps timing in seconds and the number of switches when the session ends
            NavLog.logEvent(
                "fpscap",
                fpsTimes.entries.sortedBy { it.key }
                    .associate { "s${it.key}" to it.value / 1000L } +
                        ("sw" to switchCount.element),
                false,
            )
        }
    }

    companion object {
        /**
         * Computes the frame-rate cap from the display refresh rate, [thermalBusy], the
         * active state and the thermal cooldown, and calls [MapView.setMaximumFps] only
         * when the value has changed, accumulating the time spent at the previous cap.
         */
        fun updateMaxFps(
            settings: DriveViewModel,
            map: MapState,
            thermalStatus: Ref.IntRef,
            thermalBusy: Ref.BooleanRef,
            activeFlow: MutableStateFlow<Boolean>,
            lastFps: Ref.IntRef,
            fpsTimes: HashMap<Int, Long>,
            startTime: Ref.LongRef,
            switchCount: Ref.IntRef,
            mapView: MapView,
        ) {
            // A detached view with no display, or any failure reading it, falls back to 60 Hz.
            val refreshRate: Float = try {
                mapView.display?.refreshRate ?: 60f
            } catch (ignored: Throwable) {
                60f
            }

            // Stays false unless thermalCooldown is on, so with the feature off an inactive map is
            // always capped at 30.
            var cooledDown = false
            if (FeatureConfig.current.thermalCooldown) {
                val now = SystemClock.elapsedRealtime()
                // Every status other than 0, including -1 for unknown, counts as throttled and
                // restarts the two-minute wait.
                if (thermalStatus.element != 0) {
                    map.lastThrottledAt = now
                    map.cooledDown = false
                } else {
                    // With lastThrottledAt 1,000,000 and now 1,100,000, 100,000 ms have passed,
                    // which is under 120,000, so cooledDown stays false.
                    val last = map.lastThrottledAt
                    // Cooled down after two minutes without a non-nominal thermal status
                    map.cooledDown = last == Long.MIN_VALUE || now - last >= 120000L
                }
                if (map.cooledDown) cooledDown = true
            }
            val busy = thermalBusy.element
            val active = activeFlow.value

            // Rates are rounded: 59.94 gives 60 and 120.0 gives 120.
            var effective = if (refreshRate.isNaN()) 60 else refreshRate.roundToInt()
            // Rates outside 30–240, such as 24 or 0, are treated as 60.
            if (effective !in 30 until 241) effective = 60
            // The first matching branch wins: at 120 Hz, busy and active gives 30, busy alone 20,
            // inactive without cooldown 30, otherwise 120 drops to 60, while 90 stays 90.
            if (busy && active) {
                effective = effective.coerceAtMost(30)
            } else if (busy) {
                effective = effective.coerceAtMost(20)
            } else if (!active && !cooledDown) {
                effective = effective.coerceAtMost(30)
            } else if (effective > 90) {
                effective = effective.coerceAtMost(60)
            }

            // The first call always applies because lastFps starts at -1.
            if (effective != lastFps.element) {
                val now = SystemClock.elapsedRealtime()
                val previous = lastFps.element
                // Skipping -1 keeps the first applied rate out of the totals and the switch count.
                if (previous > 0) {
                    // With 60 started at 10,000, now 25,000 and a prior total of 5,000, the total
                    // becomes 20,000.
                    fpsTimes[previous] = now - startTime.element + (fpsTimes[lastFps.element] ?: 0L)
                    switchCount.element++
                }
                // The new rate's timing starts here, so the next switch or the final flush
                // measures from this moment.
                startTime.element = now
                lastFps.element = effective
                mapView.setMaximumFps(effective)
            }
        }
    }
}
