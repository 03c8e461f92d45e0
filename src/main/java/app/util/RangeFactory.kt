package app.util

import app.nav.MotionDetector
import app.netlog.DriveTelemetry
import app.ui.Logger

/**
 * What the sensor recorder hands its collector for the motion tracker: kind 6 its logger, which
 * writes a sensor's event (a gap in its events) as a `sens` record of the open nav log session,
 * kind 7 whether the motion detector finds the bus still (the `still` of the `vib` records).
 */
class RangeFactory(val kind: Int) : Logger, () -> Boolean {
    override fun invoke(event: String, source: String, value: Double) {
        DriveTelemetry.channel?.writeSensor(event, source, value)
    }

    override fun invoke(): Boolean = MotionDetector.isStill
}
