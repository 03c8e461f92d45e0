package app.netlog

/** The startup task's name for the day's byte count the uploads keep: [DailyUsageReader]. */
typealias UploadApi = DailyUsageReader

/** The startup task's name for the session files waiting for upload: [PendingUploads]. */
internal typealias UploadQueue = PendingUploads

/** The files waiting, oldest first ([PendingUploads.listUploadFiles]). */
internal fun PendingUploads.entries() = listUploadFiles()

/** Tidies the part files left by earlier sessions, all but [activeFileName] ([PendingUploads.cleanPartFiles]). */
internal fun PendingUploads.prune(activeFileName: String?, nowMs: Double) = cleanPartFiles(activeFileName, nowMs)
