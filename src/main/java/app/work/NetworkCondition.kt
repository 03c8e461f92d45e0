package app.work

/** The network a background job waits for: WorkManager's [androidx.work.NetworkType]. */
typealias NetworkCondition = androidx.work.NetworkType
