package app.navcore

import app.guidance.DriveMode

/**
 * A fix handed to the fix tracer (SwitchLambda kind 12): its provider, whether the simulator
 * drives, when it arrived and its own time (ms), whether a drive runs, whether it is a mock and
 * mocks are allowed, its position and measurements (accuracy NaN, speed negative and bearing NaN
 * when absent), and the guidance record's type and odometer fields.
 */
class LocationSample(
    val provider: DriveMode,
    val simulating: Boolean,
    val receivedAt: Long,
    val fixTime: Long,
    val driving: Boolean,
    val isMock: Boolean,
    val mockAllowed: Boolean,
    val latitude: Double,
    val longitude: Double,
    val accuracy: Double,
    val speed: Double,
    val bearing: Double,
    val sourceTag: String,
    val sourceInfo: Map<String, *>?,
)
