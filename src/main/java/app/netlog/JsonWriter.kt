package app.netlog

import java.io.ByteArrayOutputStream
import java.io.File
import java.io.RandomAccessFile
import java.util.zip.CRC32
import java.util.zip.GZIPOutputStream
import java.util.zip.Inflater

/** Small JSON writing helpers, plus repair of gzip logs that were cut off by a crash. */
internal object JsonWriter {
  @JvmField
  val POW10 = longArrayOf(1L, 10L, 100L, 1000L, 10000L, 100000L, 1000000L, 10000000L)

  // Deflate sync-flush marker.
  @JvmField
  val SYNC_MARKER = byteArrayOf(0, 0, -1, -1)

  /**
   * Inflates the raw deflate data between the 10-byte gzip header and [end]. Returns the CRC32 and the
   * length of the inflated data when all input was consumed and the stream has not ended yet, else null.
   */
  fun inflatePrefix(end: Int, data: ByteArray): Pair<Long, Long>? {
    val inflater = Inflater(true)
    try {
      // Nowrap mode reads raw deflate data. Starting at byte 10 assumes the gzip header carries no
      // optional fields.
      inflater.setInput(data, 10, end - 10)
      val crc = CRC32()
      val buffer = ByteArray(32768)
      var total = 0L
      while (true) {
        val inflated = inflater.inflate(buffer)
        if (inflated > 0) {
          crc.update(buffer, 0, inflated)
          total += inflated
          continue
        }
        // inflate returned 0 but can still make progress, so keep going.
        if (!inflater.finished() && !inflater.needsInput() && !inflater.needsDictionary()) {
          continue
        }
        break
      }
      // A prefix is usable only if all of its input was consumed without reaching a final block.
      // The length is kept mod 2^32, as the gzip trailer stores it.
      return if (inflater.remaining == 0 && !inflater.finished()) Pair(crc.value, total and 0xffffffffL) else null
    } catch (e: Exception) {
      return null
    } finally {
      inflater.end()
    }
  }

  /** Absolute paths of the session files being written now; cleanup leaves them alone. */
  @JvmField val activeFiles: MutableSet<String> = java.util.concurrent.ConcurrentHashMap.newKeySet()

  @JvmStatic
  fun appendKey(builder: StringBuilder, key: String) {
    // Always writes a leading comma, so this cannot emit the first key of an object.
    builder.append(',')
    builder.append('"')
    builder.append(key)
    builder.append("\":")
  }

  /** Low 32 bits of [value], little-endian. */
  fun le32(value: Long): ByteArray =
    byteArrayOf(
      (value and 0xffL).toInt().toByte(),
      (value shr 8 and 0xffL).toInt().toByte(),
      (value shr 16 and 0xffL).toInt().toByte(),
      (value shr 24 and 0xffL).toInt().toByte(),
    )

  /** Writes microseconds as seconds with up to three decimals, trailing zeros dropped. */
  fun appendMicros(value: Long, builder: StringBuilder) {
    val negative = value < 0L
    val abs = Math.abs(value)
    if (negative) {
      builder.append('-')
    }
    builder.append(abs / 1000000L)
    // Sub-millisecond digits are dropped. For example, 1_050_000 gives millis 50, padded to "050"
    // and trimmed to "1.05".
    val millis = abs % 1000000L / 1000L
    if (millis != 0L) {
      builder.append('.')
      val s = millis.toString()
      builder.append((if (s.length < 3) "0".repeat(3 - s.length) + s else s).trimEnd('0'))
    }
  }

  /** Writes [value] rounded to [decimals] places, trailing zeros dropped; NaN and infinities become 0. */
  @JvmStatic
  fun appendFixed(builder: StringBuilder, value: Double, decimals: Int) {
    // False for NaN and both infinities, which fall through to "0".
    if (Math.abs(value) <= Double.MAX_VALUE) {
      // decimals must be 0..7, the range of POW10.
      val scale = POW10[decimals]
      val scaled = Math.abs(value) * scale
      // Near Long.MAX_VALUE (about 9.22e18) the scaled value no longer fits a Long, so only
      // whole-number rounding is written.
      if (scaled >= 9E18) {
        builder.append(if (Math.abs(value) >= 9E18) java.math.BigDecimal(value).toPlainString() else Math.round(value).toString())
        return
      }
      val round = Math.round(scaled)
      // No sign when rounding reaches zero, so -0.0004 at 3 decimals prints "0", not "-0".
      if (value < 0.0 && round != 0L) {
        builder.append('-')
      }
      builder.append(round / scale)
      val fraction = round % scale
      if (fraction != 0L) {
        builder.append('.')
        val s = fraction.toString()
        // Pads before trimming. For example, 2.05 at 2 decimals gives fraction 5, which becomes
        // "05", so the output is "2.05".
        builder.append((if (s.length < decimals) "0".repeat(decimals - s.length) + s else s).trimEnd('0'))
      }
      return
    }
    builder.append('0')
  }

  fun appendFixedArray(builder: StringBuilder, values: DoubleArray, decimals: Int) {
    builder.append('[')
    for (index in values.indices) {
      if (index > 0) {
        builder.append(',')
      }
      appendFixed(builder, values[index], decimals)
    }
    builder.append(']')
  }

  /** Writes [value] as a plain integer. */
  fun appendLong(value: Long, builder: StringBuilder) {
    builder.append(value)
  }

  /** Writes [s] quoted, or null. */
  fun appendString(builder: StringBuilder, s: String?) {
    if (s == null) builder.append("null") else appendQuoted(builder, s)
  }

  /** Writes [map] as a JSON object in its iteration order. */
  fun appendMap(builder: StringBuilder, map: Map<*, *>) {
    appendValue(builder, map)
  }

  /** Writes [values] as an array, each rounded to [decimals] places (NaN as 0). */
  @JvmStatic
  fun appendDoubleArray(builder: StringBuilder, values: DoubleArray, decimals: Int) {
    appendFixedArray(builder, values, decimals)
  }

  @JvmStatic
  fun appendQuoted(builder: StringBuilder, s: String) {
    builder.append('"')
    for (index in 0 until s.length) {
      val c = s[index]
      when (c) {
        '\t' -> builder.append("\\t")
        '\n' -> builder.append("\\n")
        '\r' -> builder.append("\\r")
        '"' -> builder.append("\\\"")
        '\\' -> builder.append("\\\\")
        else ->
          if (c < ' ') {
            // JSON forbids raw control characters below a space.
            builder.append(String.format("\\u%04x", c.code))
          } else {
            builder.append(c)
          }
      }
    }
    builder.append('"')
  }

  /**
   * Repairs a gzip log whose writer died: cuts it after the last sync-flush point that inflates cleanly,
   * closes the deflate stream with the matching trailer and appends a gzip member holding an "end" line
   * at [endTime]. Returns whether the file was repaired.
   */
  fun recoverTruncatedGzip(file: File, endTime: Double): Boolean {
    try {
      val data = file.readBytes()
      // 18 bytes is the smallest gzip file (10-byte header plus 8-byte trailer); 31 and -117 are
      // the magic bytes 0x1f 0x8b.
      if (data.size >= 18 && data[0] == 31.toByte() && data[1] == (-117).toByte()) {
        val candidates = ArrayList<Int>()
        var i = data.size - 4
        // Scans backward, so the newest flush points are tried first. At most 40 are tried, and
        // each candidate is the offset just past its marker.
        while (i >= 10 && candidates.size < 40) {
          if (data[i] == SYNC_MARKER[0] && data[i + 1] == SYNC_MARKER[1] &&
            data[i + 2] == SYNC_MARKER[2] && data[i + 3] == SYNC_MARKER[3]
          ) {
            candidates.add(i + 4)
          }
          i--
        }
        for (end in candidates) {
          val trailer = inflatePrefix(end, data) ?: continue
          RandomAccessFile(file, "rw").use { raf ->
            val offset = end.toLong()
            raf.setLength(offset)
            raf.seek(offset)
            // Empty final block, then the gzip trailer: CRC32 and length of the kept data.
            raf.write(byteArrayOf(3, 0))
            raf.write(le32(trailer.first))
            raf.write(le32(trailer.second))
            val bytes = ByteArrayOutputStream()
            // The end line is a separate gzip member appended after the repaired one; gzip readers
            // decode concatenated members in sequence.
            GZIPOutputStream(bytes).use { gzip ->
              val line = StringBuilder()
              line.append("{\"k\":\"end\",\"t\":")
              appendFixed(line, endTime, 3)
              val text = line.append(",\"why\":\"crash-recovered\",\"counts\":{},\"loss\":0}\n").toString()
              gzip.write(text.toByteArray())
            }
            raf.write(bytes.toByteArray())
          }
          return true
        }
      }
      return false
    } catch (e: Throwable) {
      return false
    }
  }

  fun appendValue(builder: StringBuilder, value: Any?) {
    when (value) {
      null -> builder.append("null")
      is Boolean -> builder.append(value)
      is Int -> builder.append(value)
      is Long -> builder.append(value)
      is Number -> {
        val d = value.toDouble()
        if (!d.isNaN() && !d.isInfinite()) {
          appendFixed(builder, d, 6)
        } else {
          builder.append("null")
        }
      }
      is String -> appendQuoted(builder, value)
      is DoubleArray -> {
        builder.append('[')
        for (index in value.indices) {
          if (index > 0) {
            builder.append(',')
          }
          // Elements go through the Number branch, so NaN becomes null here, while
          // appendFixedArray writes 0.
          appendValue(builder, value[index])
        }
        builder.append(']')
      }
      is Array<*> -> {
        builder.append('[')
        for (index in value.indices) {
          if (index > 0) {
            builder.append(',')
          }
          appendValue(builder, value[index])
        }
        builder.append(']')
      }
      is Iterable<*> -> {
        builder.append('[')
        var first = true
        for (item in value) {
          if (!first) {
            builder.append(',')
          }
          appendValue(builder, item)
          first = false
        }
        builder.append(']')
      }
      is Map<*, *> -> {
        builder.append('{')
        var first = true
        for ((key, item) in value) {
          if (!first) {
            builder.append(',')
          }
          appendQuoted(builder, key.toString())
          builder.append(':')
          appendValue(builder, item)
          first = false
        }
        builder.append('}')
      }
      else -> appendQuoted(builder, value.toString())
    }
  }
}
