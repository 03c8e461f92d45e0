/*
 * Stateless helpers for fetching an update: a version manifest is decoded and rejected unless
 * every required field is usable, a resumed download's Content-Range reply is checked against the
 * expected offset and size, and a finished file is hashed to lowercase hex SHA-256. A date list
 * plus minute of day is also turned into epoch millis. Each function stands alone.
 */
package app.update

import it.arriva.pilot.data.AppVersion
import it.arriva.pilot.data.appJson as sharedAppJson
import java.io.File
import java.security.MessageDigest
import java.util.Calendar

internal object UpdateUtils {
  private val appJson = sharedAppJson
  private val sha256Regex = Regex("^[0-9a-fA-F]{64}$")

  /**
   * dateParts holds year, 1-based month and day as Numbers; the month is shifted because Calendar
   * counts months from 0, and minuteOfDay 605 gives 10:05.
   */
  fun toEpochMillis(minuteOfDay: Int, dateParts: ArrayList<*>): Long {
    val c = Calendar.getInstance()
    // Clearing first zeroes milliseconds left over from getInstance.
    c.clear()
    c.set(
            (dateParts[0] as Number).toInt(),
            (dateParts[1] as Number).toInt() - 1,
            (dateParts[2] as Number).toInt(),
            minuteOfDay / 60,
            minuteOfDay % 60,
            0,
    )
    return c.timeInMillis
  }

  // Byte difference rounded up to whole MiB, clamped to 1..100000.
  fun partCount(total: Long, done: Long): Int {
    val remaining = total - done
    // E.g. total 5 MiB + 1 byte, done 0 gives 6; zero or negative remaining gives 1.
    return ((remaining + (1024L * 1024L) - 1L) / (1024L * 1024L)).coerceIn(1L, 100_000L).toInt()
  }

  fun parseAppVersion(body: String): AppVersion? {
      val v = runCatching {
        appJson.decodeFromString(AppVersion.serializer(), body)
      }.getOrNull()
    // Decode failures, sizes outside 1..200,000,000 bytes and hashes that are not 64 hex digits
    // all give null.
    return if (
        v == null ||
            v.versionCode <= 0 ||
            v.versionName.isBlank() ||
            v.url.isBlank() ||
            v.size !in 1L..200_000_000L ||
            !sha256Regex.matches(v.sha256)
    ) {
      null
    } else {
      v
    }
  }

  // Checks a Content-Range header against the expected start offset and total size.
  fun isValidContentRange(h: String?, start: Long, expectedTotalSize: Long): Boolean {
    val m = Regex("^bytes (\\d+)-(\\d+)/(\\d+|\\*)$").find(h?.trim().orEmpty())
    if (m == null) {
      return false
    }
    val begin = m.groupValues[1].toLongOrNull() ?: return false
    val end = m.groupValues[2].toLongOrNull() ?: return false
    val total = m.groupValues[3].toLongOrNull()
    return begin == start && end == expectedTotalSize - 1 && (total == null || total == expectedTotalSize)
  }

  fun fileSha256(file: File): String {
    val digest = MessageDigest.getInstance("SHA-256")
    file.inputStream().use { inputStream ->
      val buffer = ByteArray(64 * 1024)
      while (true) {
        val read = inputStream.read(buffer)
        if (read < 0) break
        digest.update(buffer, 0, read)
      }
    }
    val bytes = digest.digest()
    val hex = "0123456789abcdef"
    val builder = StringBuilder(bytes.size * 2)
    for (byte in bytes) {
      val value = byte.toInt()
      // The mask keeps sign-extended negative bytes within 0..15.
      builder.append(hex[(value shr 4) and 0x0f])
      builder.append(hex[value and 0x0f])
    }
    return builder.toString()
  }
}
