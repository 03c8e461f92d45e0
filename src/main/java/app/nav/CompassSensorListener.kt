/*
 * Turns rotation-vector sensor events into a smoothed compass heading in degrees. onSensorChanged
 * holds the instance lock and hands each event to handleRotation, which builds a rotation matrix,
 * remaps axes when the device is tilted, adds declination and eases lastHeading toward the new
 * reading. Accuracy changes, whether from events or from onAccuracyChanged, go through
 * updateAccuracy, which logs only when isAccurate flips. Heading, accuracy and declination are
 * volatile so other threads can read them.
 */
package app.nav

import android.app.Application
import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import kotlin.math.abs

class CompassSensorListener(
    application: Application
) : SensorEventListener {
    val sensorManager =
        application.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    val rotationSensor =
        sensorManager.getDefaultSensor(
            Sensor.TYPE_ROTATION_VECTOR
        )
    /**
     * Scratch buffers reused on every event instead of allocated; only handleRotation writes them.
     */
    val rotationMatrix = FloatArray(9)
    val remappedMatrix = FloatArray(9)
    val orientationAngles = FloatArray(3)

    // Int.MIN_VALUE until the first accuracy report arrives
    @Volatile
    var accuracy: Int = Int.MIN_VALUE

    @Volatile
    var lastHeading: Double? = null

    @Volatile
    var declination = 0.0

    /**
     * Counts as accurate until any accuracy report arrives, then requires at least medium
     * accuracy.
     */
    fun isAccurate(): Boolean =
        accuracy == Int.MIN_VALUE ||
                accuracy >= SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM

    private companion object {
        const val FULL_CIRCLE = 360.0
        const val DEADBAND_DEG = 5.0
        const val TURN_THRESHOLD_DEG = 60.0
        const val LERP_SLOW = 0.22
        const val LERP_FAST = 0.45
    }

    fun handleRotation(event: SensorEvent) {
        // Events from any other sensor type are ignored.
        if (event.sensor.type != Sensor.TYPE_ROTATION_VECTOR) return
        updateAccuracy(event.accuracy)
        SensorManager.getRotationMatrixFromVector(
            rotationMatrix,
            event.values
        )
        // Device tilted well away from flat: remap axes so the azimuth stays usable
        if (abs(rotationMatrix[8]) < 0.75f) {
            SensorManager.remapCoordinateSystem(
                rotationMatrix,
                SensorManager.AXIS_X,
                SensorManager.AXIS_Z,
                remappedMatrix
            )
            SensorManager.getOrientation(
                remappedMatrix,
                orientationAngles
            )
        } else {
            SensorManager.getOrientation(
                rotationMatrix,
                orientationAngles
            )
        }
        val azimuth =
            Math.toDegrees(orientationAngles[0].toDouble()) + declination
        // Maps the azimuth into [0, 360); for example, -30 becomes (330 % 360) = 330.
        val target = (azimuth + FULL_CIRCLE) % FULL_CIRCLE
        val last = lastHeading
        // The first reading is taken as is, with nothing to smooth against.
        if (last == null) {
            lastHeading = target
            return
        }
        // Wraps the change into [-180, 180) so the shorter turn is taken; last 350 and target 10
        // give (200 % 360) - 180 = 20.
        val delta = ((target - last + 540.0) % FULL_CIRCLE) - 180.0
        // Changes under 5 degrees leave the heading still, which filters jitter.
        if (abs(delta) < DEADBAND_DEG) return
        // Turns over 60 degrees close 45% of the gap per event, smaller ones 22%.
        val alpha =
            if (abs(delta) > TURN_THRESHOLD_DEG) LERP_FAST else LERP_SLOW
        val next = delta * alpha + last
        // For example, last 358 and delta 70 give 358 + 31.5 = 389.5, which wraps to 29.5.
        lastHeading = (next + FULL_CIRCLE) % FULL_CIRCLE
    }

    override fun onSensorChanged(event: SensorEvent) {
        // Keeps concurrent events from interleaving writes to the shared buffers and lastHeading.
        synchronized(this) {
            handleRotation(event)
        }
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) {
        if (sensor != null && sensor.type == Sensor.TYPE_ROTATION_VECTOR) {
            updateAccuracy(accuracy)
        }
    }

    fun updateAccuracy(newAccuracy: Int) {
        // A repeated value changes nothing and is not logged.
        if (newAccuracy == accuracy) return
        val wasAccurate = isAccurate()
        accuracy = newAccuracy
        if (wasAccurate != isAccurate()) {
            EventLogger.logEvent(
                "compass",
                mapOf("acc" to newAccuracy, "ok" to isAccurate()),
                false
            )
        }
    }
}
