package it.arriva.pilot.data

/** Saved line refresh decisions.
 *  A saved line is re-checked at most every 12h. A line not opened for more than 14 days
 *  is not revalidated at all. */
object LineRefresh {

    const val FRESH = 0
    const val UNCHANGED = 1
    const val FAILED = 2

    /**
     * A 2xx without a body and any status outside 2xx or 304, other redirects included, give
     * FAILED; only 304 with a kept body gives UNCHANGED.
     */
    fun outcome(status: Int, bodyPresent: Boolean, bodyKept: Boolean): Int =
        when (status) {
            304 -> if (bodyKept) UNCHANGED else FAILED  // a 304 we cannot pair with a kept body is a failure
            in 200..299 -> if (bodyPresent) FRESH else FAILED
            else -> FAILED
        }

    const val EVERY_MS = 43_200_000L        // 12h — refresh interval
    const val UNUSED_MS = 1_209_600_000L    // 14d — after this, no revalidation at all

    /** true → re-check this saved line now. */
    fun due(l: SavedLine, now: Long): Boolean =
        now - l.refreshedAt >= EVERY_MS && now - l.openedAt <= UNUSED_MS
}
