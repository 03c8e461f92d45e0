package app.netlog

import java.io.File

/** The repair of a session file cut short: [JsonWriter]'s gzip recovery. */
internal typealias PartFileRepair = JsonWriter

/** Same as [JsonWriter.recoverTruncatedGzip]. */
internal fun JsonWriter.recoverTruncated(file: File, endTime: Double): Boolean = recoverTruncatedGzip(file, endTime)
