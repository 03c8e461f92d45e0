/*
 * Reacts to each thermal status change by updating the shared Ref holders, recomputing the map
 * frame-rate cap, and logging the status. When the phone turns hot, it may also show a message.
 * Status 2 or above counts as hot. screen.heatNotice tracks whether a hot phase is active and when
 * the message was last shown.
 */
package app.ui2

import android.os.PowerManager
import android.os.SystemClock
import app.drive.DriveViewModel
import app.guidance.AlertFlagsDefaults
import app.lazy2.MapState
import app.nav.NavLog
import com.mapbox.maps.MapView
import java.util.HashMap
import kotlin.jvm.internal.Ref

class ThermalStatusListener(
    private val mapView: MapView,
    private val alertState: MapState,
    private val screen: DriveViewModel,
    private val cache: HashMap<Int, Long>,
    private val hotFlag: Ref.BooleanRef,
    private val lastStatus: Ref.IntRef,
    private val lastLevel: Ref.IntRef,
    private val startTime: Ref.IntRef,
    private val counter: Ref.LongRef,
    scope: u9.z_2,
    private val mapHelper: x9.y_2,
) : PowerManager.OnThermalStatusChangedListener {
    override fun onThermalStatusChanged(status: Int) {
        // Both Refs are written before updateMaxFps, which receives the same Ref objects and so
        // sees the new status.
        hotFlag.element = status >= 2
        lastStatus.element = status
        MapCameraUpdater.updateMaxFps(
            screen,
            alertState,
            lastStatus,
            hotFlag,
            mapHelper,
            lastLevel,
            cache,
            counter,
            startTime,
            mapView
        )
        NavLog.log(
            "thermal",
            mapOf(
                Pair("st", status)
            ), false
        )
        val defaultFlags = AlertFlagsDefaults.value
        with(this.screen.heatNotice) {
            val ms = SystemClock.elapsedRealtime()
            if (status >= 2) {
                // Only the step from inactive to hot can show the message. Later hot events do
                // nothing until a status of 1 or lower clears active. Example: if the message was
                // shown at ms=1,000,000 and the phone cools and heats again at 1,300,000, the gap
                // is 300,000 < 600,000, so active becomes true but no message appears.
                if (!active) {
                    active = true
                    // Warn at most once every ten minutes
                    if (ms - lastMillis >= 600000L) {
                        lastMillis = ms
                        NavLog.log(
                            "b71",
                            mapOf(
                                Pair("k", "phone-hot"),
                                Pair("st", status)
                            ), false
                        )
                        this@ThermalStatusListener.screen.showMessage("Telefono caldo · spostalo dal sole o togli la cover")
                    }
                }
            } else if (status <= 1) {
                active = false
            }
        }
    }
}
