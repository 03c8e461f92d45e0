package app.map

import app.guidance.StopNameFormatter

/** A stop's short display name (see [StopNameFormatter.formatStopName]). */
fun formatStopName(stopName: String): String = StopNameFormatter.formatStopName(stopName)
