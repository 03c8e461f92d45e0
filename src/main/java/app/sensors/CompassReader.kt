package app.sensors

import android.hardware.SensorEventListener
import android.hardware.SensorManager
import app.nav.CompassSensorListener

/** The compass as the guidance reads it: its sensor [listener] and the heading it last worked out. */
class CompassReader(val listener: SensorEventListener, val sensors: SensorManager? = null) {
    /** Degrees from north (declination applied); null before the first reading. */
    fun heading(): Double? = (listener as? CompassSensorListener)?.lastHeading

    /** The heading now (the heading tracker's name for [heading]). */
    fun currentHeading(): Double? = heading()

    /** Stops the compass: its listener is taken off the sensors it was registered with. */
    fun stop() {
        sensors?.unregisterListener(listener)
    }
}
