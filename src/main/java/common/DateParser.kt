package common

import app.guidance.GeoUtils

/** Dates of the server's answers. */
object DateParser {
    /** Epoch ms of an ISO-8601 date-time ("2026-12-31T23:59:00+01:00" or an instant); null when blank or unreadable. */
    fun toMillis(text: String): Long? = GeoUtils.parseIsoMillis(text)
}
