/*
 * Shares one lambda that creates a SemaphoreSegment from an id and its predecessor, always passing
 * 0 as the third argument.
 */
package app.ui

import kotlinx.coroutines.sync.SemaphoreSegment

// ── Segment ─────────────────────────────────────────────────────────────────
/**
 * Creates the semaphore segment that follows `prev`.
 */
internal class SemaphoreSegmentCreator private constructor() {

    companion object {
        /**
         * Exposed as a static field with no getter.
         */
        @JvmField
        val CREATE_SEGMENT: (id: Long, prev: SemaphoreSegment?) -> SemaphoreSegment =
            { id, prev -> SemaphoreSegment(id, prev, 0) }
    }
}
