package app.drive

import app.guidance.NearStop

/**
 * Defaults make Report() an empty report, not available.
 */
data class Report(val reportRid:String="",val reportStop:String="",val reportAvail:Boolean=false)
{
    // The stop report in progress as the drive's state names it (MapUiState.report, TrackingAction):
    // its id, the nearest stop's hint, armed while one may be sent.
    val id: String get() = reportRid
    val hint: String get() = reportStop
    val armed: Boolean get() = reportAvail
    fun copy(id: String = reportRid, hint: String = reportStop): Report = copy(reportRid = id, reportStop = hint)
}

/**
 * A stop report ("bandierina") being sent: its id, where the bus stood and how precisely, the
 * nearest stop, the stop's fields for the log, and why no stop applies (a dead run) or null.
 */
data class StopReport(
    val id: String,
    val lat: Double,
    val lng: Double,
    val accuracy: Double,
    val nearStop: NearStop?,
    val extras: Map<String, Any?>,
    val deadReason: String?,
)

/** The stop report of TrackingAction.flagStop, under the name it is built by. */
fun Report(
    id: String, lat: Double, lng: Double, accuracy: Double, nearStop: NearStop?, extras: Map<String, Any?>, deadReason: String?,
): StopReport = StopReport(id, lat, lng, accuracy, nearStop, extras, deadReason)
