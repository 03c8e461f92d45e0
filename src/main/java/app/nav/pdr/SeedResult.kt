package app.nav.pdr

/**
 * A matcher's answer for the session's first fix: the heading seed in degrees (null when there is
 * none), why, and the age in seconds and distance in metres of the stored fix it came from.
 */
class SeedResult(
    @JvmField val headDeg: Double?,
    @JvmField val reason: String,
    @JvmField val ageS: Double,
    @JvmField val distanceM: Double,
)
