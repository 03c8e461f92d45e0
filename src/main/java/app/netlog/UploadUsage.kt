package app.netlog

/** The telemetry's daily byte count as the uploads read it: [DailyUsageReader]. */
typealias UploadUsage = DailyUsageReader

/** Bytes sent on [day] (`yyyyMMdd`); 0 when the count kept is of another day. */
fun DailyUsageReader.bytesForDay(day: String): Long = bytesFor(day)
