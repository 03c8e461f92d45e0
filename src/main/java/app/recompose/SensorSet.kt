package app.recompose

import android.hardware.Sensor
import app.netlog.SensorInfo

/** The motion sensors found for a drive recording, and their descriptions. */
internal class SensorSet(
    val gyro: Sensor?,
    val accel: Sensor?,
    val gyroUncalibrated: Boolean,
    val sensors: List<SensorInfo>,
) {
    /** The drive telemetry's names: the descriptions for the session header, the gyro choice and the gyro. */
    val sensorList: List<SensorInfo> get() = sensors
    val uncalibrated: Boolean get() = gyroUncalibrated
    val gyroscope: Sensor? get() = gyro
}
