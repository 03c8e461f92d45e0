/*
 * R8's name for androidx.work.impl.WorkDatabasePathHelperKt's private values: a = TAG (the
 * "WrkDbPathHelper" log tag with WorkManager's prefix), b = DATABASE_EXTRA_FILES (the companion
 * files that move with the database).
 */
package u6

import androidx.work.Logger

object q_2 {
    @JvmField val a: String = Logger.tagWithPrefix("WrkDbPathHelper")
    @JvmField val b: Array<String> = arrayOf("-journal", "-shm", "-wal")
}
