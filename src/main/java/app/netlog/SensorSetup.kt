/*
 * Looks up the default sensors on each call. It prefers the uncalibrated gyroscope and falls back
 * to the calibrated one. The result is a SensorSet holding both sensors, a flag for which gyro was
 * chosen, and a SensorInfo list describing them. A missing sensor stays null and gets no list
 * entry.
 */
package app.netlog

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import app.recompose.SensorSet
import java.util.ArrayList

/** Picks the gyro (preferring the uncalibrated variant) and the accelerometer, and describes both. */
internal object SensorSetup {
    fun findSensors(context: Context): SensorSet {
        val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        val gyroUncal = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE_UNCALIBRATED)
        val gyro = gyroUncal ?: sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
        val accel = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        val sensors = ArrayList<SensorInfo>()
        addSensorInfo(sensors, "gyro", if (gyroUncal != null) "gyro_uncal" else "gyro", gyro)
        addSensorInfo(sensors, "acc", "accel", accel)
        return SensorSet(gyro, accel, gyroUncal != null, sensors)
    }

    fun addSensorInfo(
        sensors: ArrayList<SensorInfo>,
        key: String,
        type: String,
        sensor: Sensor?,
    ) {
        if (sensor == null) return
        // minDelay is in microseconds, so the highest rate is 1e6 / minDelay: a minDelay of 5000
        // gives 200 Hz. A minDelay of 0 or less is written as 0.
        sensors.add(
            SensorInfo(
                key,
                type,
                sensor.vendor ?: "",
                if (sensor.minDelay > 0) 1_000_000.0 / sensor.minDelay else 0.0,
                sensor.maximumRange.toDouble(),
                sensor.resolution.toDouble(),
            ),
        )
    }
}
