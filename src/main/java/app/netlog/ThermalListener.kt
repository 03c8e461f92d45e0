package app.netlog

import android.os.PowerManager
import androidx.annotation.RequiresApi

/** Hands each thermal status change (API 29+) to the monitor's `life` stream. */
@RequiresApi(29)
class ThermalListener(private val monitor: DeviceStateMonitor) : PowerManager.OnThermalStatusChangedListener {
    override fun onThermalStatusChanged(status: Int) {
        monitor.reportThermal(status)
    }
}
