package app.recompose

import android.hardware.Sensor
import app.netlog.SensorInfo

/** The motion sensors found for a drive recording, and their descriptions. */
internal class SensorSet(
    val gyro: Sensor?,
    val accel: Sensor?,
    val gyroUncalibrated: Boolean,
    val sensors: List<SensorInfo>,
)
