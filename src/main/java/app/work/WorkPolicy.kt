package app.work

/** What enqueueing a unique job does when one is already pending: [androidx.work.ExistingWorkPolicy]. */
typealias WorkPolicy = androidx.work.ExistingWorkPolicy
