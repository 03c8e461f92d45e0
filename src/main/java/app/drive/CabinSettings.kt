package app.drive

import app.guidance.Vehicle

/** Cabin settings: night dimming, phone voice and camera alert switches, and the vehicle. */
public data class Cabin(
    public val nightDim: Float,
    public val phoneVoice: Boolean,
    public val camAlerts: Boolean,
    public val vehicle: Vehicle
)

/** The route and deviation screens' name for [Cabin]. */
typealias CabinSettings = Cabin
