package app.sensors

import android.hardware.SensorEventListener
import app.nav.CompassSensorListener

/** The compass as the guidance reads it: its sensor [listener] and the heading it last worked out. */
class CompassReader(val listener: SensorEventListener) {
    /** Degrees from north (declination applied); null before the first reading. */
    fun heading(): Double? = (listener as? CompassSensorListener)?.lastHeading
}
