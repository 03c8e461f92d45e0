/*
 * Forwards each sensor sample and accuracy change to the recorder's collector, on the handler
 * thread the sensors were registered with. Once the collector is marked faulted, both callbacks
 * return at once. Anything thrown while handling is caught and handed to reportFault, tagged
 * "sensor" or "accuracy", so it never reaches the sensor framework.
 */
package app.netlog

import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener

/** Hands sensor callbacks to the recorder's collector; failures are reported to the collector. */
internal class SensorListener(private val recorder: SensorRecorder) : SensorEventListener {
    override fun onSensorChanged(event: SensorEvent) {
        // The collector is fetched from the recorder on each callback rather than kept in this
        // listener.
        val collector = recorder.collector
        val type = event.sensor.type
        val timestamp = event.timestamp
        val values = event.values
        if (collector.faulted) return
        try {
            collector.onSensorEvent(timestamp, values, type)
        } catch (e: Throwable) {
            collector.reportFault("sensor", e)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
        val collector = recorder.collector
        val type = sensor.type
        if (collector.faulted) return
        try {
            // Any type other than the accelerometer is written as "gyro", which covers both
            // gyroscope types SensorSetup may pick.
            collector.sink.writeSensor(
                "accuracy",
                if (type == Sensor.TYPE_ACCELEROMETER) "acc" else "gyro",
                value = accuracy.toDouble(),
            )
        } catch (e: Throwable) {
            collector.reportFault("accuracy", e)
        }
    }
}
