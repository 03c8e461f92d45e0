/*
 * Same factory as SemaphoreSegmentCreator under another name: a lambda building
 * SemaphoreSegment(id, prev, 0), held as a static field.
 */
package app.ui

import kotlinx.coroutines.sync.SemaphoreSegment

/**
 * Creates the semaphore segment that follows `prev`.
 */
internal class SemaphoreSegmentCreatorAlt private constructor() {

    companion object {
        @JvmField
        val CREATE_SEGMENT_ALT: (id: Long, prev: SemaphoreSegment?) -> SemaphoreSegment =
            { id, prev -> SemaphoreSegment(id, prev, 0) }
    }
}
