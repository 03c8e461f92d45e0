package app.netlog

import android.content.SharedPreferences
import app.core.TaggedDelegate

/** Reads the byte count stored for a day. */
class DailyUsageReader(val prefs: TaggedDelegate) {

    /** Bytes stored for [day], or 0 when the stored day is a different one. */
    fun bytesFor(day: String): Long {
        val sp = prefs.payload as SharedPreferences
        // A count stored under any other day, or with no day at all, reads as 0.
        return if (sp.getString("day", null) == day) sp.getLong("bytes", 0L) else 0L
    }

    companion object
}
