package app.ui

/**
 * What the motion tracker logs through: an event of a source with its value, such as a gap of
 * the gyro's events in milliseconds (`logger("gap", "gyro", 260.0)`).
 */
fun interface Logger {
    operator fun invoke(event: String, source: String, value: Double)
}
