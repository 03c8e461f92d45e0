package app.drive

/**
 * Defaults make Report() an empty report, not available.
 */
data class Report(val reportRid:String="",val reportStop:String="",val reportAvail:Boolean=false)
