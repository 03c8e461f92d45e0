package app.nav.pdr

/**
 * One input record of a track session: a location fix ('F'), a coarse network fix ('K') or a
 * barometric altitude ('B'), stamped [time] with the [prevTime] of the record before it. Absent
 * measurements are NaN. [extras] holds the guidance record's odometer fields; only records of
 * [type] "fix" carry route progress.
 */
class FixInput(
    val kind: Char,
    val type: String,
    val time: Long,
    val prevTime: Long,
    val lat: Double,
    val lon: Double,
    val accuracy: Double,
    val altitude: Double,
    val speed: Double,
    val bearing: Double,
    val provider: String?,
    val extras: Map<String, *>?,
)
