package app.nav

import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.RandomAccessFile
import java.nio.channels.Channels
import java.nio.file.Files
import java.nio.file.StandardCopyOption

/**
 * On-disk offline cache for the navigation event stream.
 * One NDJSON file per navigation-session, kept until its upload is confirmed; a sidecar `.off`
 * byte-offset advances past uploaded events so partial uploads are idempotent.
 *
 * All mutable state is guarded by [lock].
 */
internal class NavLogCache(private val dir: File, private val sender: (String) -> Int) {
  /**
   * Guards sessionId, sizeBytes, capLogged, writesSinceTrim and every file under dir; the upload
   * call in uploadNext runs outside it.
   */
  private val lock = Any()
  private var writesSinceTrim = 0
  private var sizeBytes = 0L
  // Set once the active log crossed its size cap, so the cap marker is written only once.
  private var capLogged = false
  @Volatile private var sessionId = ""
  private var enabled = true

  /** Appends one event line to the active session's log. Past the 30 MiB cap a single
   *  `navlog-cap` marker carrying the last event number `n` is written instead and further
   *  lines are dropped. */
  fun append(line: String) {
    synchronized(lock) {
      if (sessionId.isEmpty() || !enabled) return
      // No header written yet.
      if (sizeBytes == 0L) return
      // 31457280 bytes is 30 MiB. The check runs before the write, so the line that crosses the
      // cap is still kept in full.
      if (sizeBytes >= 31457280L) {
        if (capLogged) return
        capLogged = true
        // Takes the last "n":<digits> match, so an earlier nested "n" does not win. For example,
        // …"n":42} gives 42.
        val n = eventCountPattern.findAll(line).lastOrNull()?.groupValues?.get(1) ?: return
        val marker = "{\"ts\":${System.currentTimeMillis()},\"ev\":\"navlog-cap\",\"bytes\":$sizeBytes,\"cap\":31457280,\"n\":$n}"
        runCatching { logFile(sessionId).appendBytes((marker + "\n").toByteArray(Charsets.UTF_8)) }
        sizeBytes = logFile(sessionId).length()
        return
      }
      val file = logFile(sessionId)
      runCatching { file.appendBytes((line + "\n").toByteArray(Charsets.UTF_8)) }
      sizeBytes = file.length()
      // Disk check and trimCache() list the dir — only every 200 writes.
      if (++writesSinceTrim >= 200) { writesSinceTrim = 0; refreshDiskCheck(); trimCache() }
    }
  }

  /** Re-probes free space; writing stays enabled only with at least 100 MiB free. */
  fun refreshDiskCheck() {
    // If the probe throws, writing stays enabled. 104857600 bytes is 100 MiB.
    enabled = runCatching { dir.usableSpace >= 104857600L }.getOrDefault(true)
  }

  /** Start a new nav-session: reset counters, truncate its file + stale `.off`, write the header. */
  fun startSession(sid: String, header: String) {
    synchronized(lock) {
      sessionId = sid
      sizeBytes = 0
      capLogged = false
      refreshDiskCheck()
      if (!enabled) return
      val file = logFile(sid)
      // The old offset is deleted before the file is truncated so that it cannot point into the
      // new content.
      offsetFile(sid).delete()
      runCatching { file.writeText(header + "\n", Charsets.UTF_8) }
      sizeBytes = file.length()
      trimCache()
    }
  }

  /**
   * Writes a finished session (header plus event lines) as its own log file. Refuses an empty
   * sid, the active session, an empty list or an already existing file, and does nothing while
   * free space is low. `false` when nothing was written or the write failed.
   */
  fun writeBatch(sid: String, header: String, lines: ArrayList<String>): Boolean =
    synchronized(lock) {
      if (sid.isEmpty() || sid == sessionId || lines.isEmpty()) return false
      refreshDiskCheck()
      if (!enabled) return false
      val file = logFile(sid)
      // An existing file is never overwritten, so a finished session is written at most once.
      if (file.exists()) return false
      val ok = runCatching {
        file.writeText(header + "\n" + lines.joinToString("\n") + "\n", Charsets.UTF_8)
      }.isSuccess
      trimCache(); ok
    }

  /**
   * Sending pump: uploads ONE chunk of one session per call. Returns [UploadResult.IDLE] when
   * nothing is worth uploading, so the caller can tick again cheaply.
   */
  fun uploadNext(kind: SessionFilter): UploadResult {
    // Only batch selection holds the lock, so append is not blocked while the upload runs.
    val batch = synchronized(lock) { nextBatch(kind) } ?: return UploadResult.IDLE
    if (batch.eventCount == 0) { discardBatch(batch); return UploadResult.DROPPED }
    return when (sender(batch.body)) {
      in 200..299 -> { discardBatch(batch); UploadResult.SENT }
      // A 400 is treated as permanent and the chunk is dropped. A 429 or any other status keeps
      // the offset, so the same chunk is retried.
      400 -> { discardBatch(batch); UploadResult.DROPPED }
      429 -> UploadResult.RATE
      else -> UploadResult.FAIL
    }
  }

  /**
   * Picks the next batch to upload. Walks the cache files oldest-first until one yields an
   * uploadable batch. Files that yield nothing are deleted unless they belong to the active
   * session; files that fail to read are skipped.
   */
  private fun nextBatch(kind: SessionFilter): PendingBatch? {
    val files = dir.listFiles { f -> f.name.endsWith(".ndjson") }.orEmpty()
    for (file in files.sortedBy { it.lastModified() }) {
      val sid = file.name.removeSuffix(".ndjson")
      val isActive = sid == sessionId
      if (kind == SessionFilter.ACTIVE && !isActive) continue
      if (kind == SessionFilter.OTHERS && isActive) continue
      // A file that fails to read is kept and retried on a later call.
      val batch = try { readBatch(file, sid) } catch (_: Exception) { continue }
      if (batch != null) return batch
      // Nothing uploadable (no readable header or no new data) — delete so it isn't re-scanned.
      if (!isActive) { logFile(sid).delete(); offsetFile(sid).delete() }
    }
    return null
  }

  /**
   * Reads one upload batch from [file] starting at the persisted offset. Caps at 500 events and
   * 180 KiB of payload; lines over 300 KiB or not a whole JSON object are consumed but skipped.
   */
  private fun readBatch(file: File, sid: String): PendingBatch? =
    RandomAccessFile(file, "r").use { raf ->
      val fileLen = raf.length()
      // The header line must fit in the first 4 KB.
      val headerProbe = ByteArray(minOf(fileLen, 4096L).toInt())
      // If the header has no newline within the first 4096 bytes, the result is null and a
      // non-active file gets deleted.
      raf.readFully(headerProbe)
      val firstNl = headerProbe.indexOf('\n'.code.toByte()).takeIf { it >= 0 } ?: return null
      val header = String(headerProbe, 0, firstNl, Charsets.UTF_8)
      if (!header.startsWith("{\"_m\":1")) return null

      // An offset of -1 or a garbage offset falls back to the first byte after the header.
      val startOff = maxOf(readOffset(sid), firstNl + 1L)
      if (startOff >= fileLen) return null
      raf.seek(startOff)
      val rawStream = BufferedInputStream(Channels.newInputStream(raf.channel), 65536)
      // Collects the accepted event objects, comma-separated.
      val builder = StringBuilder()
      var apiCount = 0
      var approxBytes = 0L
      // True when a cap stopped the batch, i.e. more complete lines may follow.
      var hitCap = false
      val curLine = ByteArrayOutputStream(1024)
      var pos = startOff
      while (true) {
        if (apiCount >= 500) { hitCap = true; break }
        if (pos >= fileLen) break
        curLine.reset()
        var lineBytesSeen = 0L
        var sawNl = false
        // Reading stops at the length taken when the file was opened. Bytes appended during the
        // read wait for the next batch.
        while (pos + lineBytesSeen < fileLen) {
          val b = rawStream.read()
          if (b < 0) break
          lineBytesSeen++
          if (b == '\n'.code) { sawNl = true; break }
          // The buffer keeps at most 307201 bytes. Any longer line is skipped at the lineLen
          // check, so the truncated bytes are never used.
          if (curLine.size() <= 307200) curLine.write(b)
        }
        // Unterminated last line — leave it for a later read.
        if (!sawNl) break
        val lineLen = lineBytesSeen - 1 // without the trailing '\n'
        // The first event is always accepted, even above 180 KiB, so one large line cannot block
        // the file forever.
        if (apiCount > 0 && approxBytes + lineLen > 184320L) {
          hitCap = true
          break
        }
        if (lineLen <= 307200L) {
          val bytes = curLine.toByteArray()
          if (isWholeObject(bytes)) {
            if (apiCount > 0) builder.append(',')
            builder.append(String(bytes, Charsets.UTF_8))
            approxBytes += lineLen
            apiCount += 1
          }
        }
        pos += lineBytesSeen
      }
      // Null when no complete line follows the offset.
      if (pos == startOff) return null
      // An empty body with an advanced pos makes uploadNext drop the batch, which moves the offset
      // past lines that were only skipped.
      val body = if (apiCount == 0) "" else
        "{\"sid\":\"$sid\",\"ver\":${header.extractJsonString("ver")},\"dev\":${header.extractJsonString("dev")},\"events\":[$builder]}"
      PendingBatch(file, sid, body, pos, apiCount, hitCap, fileLen)
    }

  /** Checks that the line is a single JSON object whose brackets balance outside strings.
   *  Walks bytes directly so the line buffer doesn't need a String round-trip. */
  private fun isWholeObject(b: ByteArray): Boolean {
    if (b.size < 2 || b[0] != '{'.code.toByte() || b[b.size - 1] != '}'.code.toByte()) return false
    var depth = 0
    var inString = false
    var i = -1
    val end = b.size
    while (++i < end) {
      val c = b[i].toInt()
      // A backslash skips the next byte, so in {"a":"x\"}"} the escaped quote does not end the
      // string.
      if (inString) { if (c == '"'.code) inString = false else if (c == '\\'.code) i++; continue }
      when (c) {
        '"'.code -> inString = true
        '['.code, '{'.code -> depth++
        ']'.code, '}'.code -> { depth--; if (depth < 0 || (depth == 0 && i != end - 1)) return false }
      }
    }
    return depth == 0 && !inString
  }

  /**
   * Apply an upload result. Uploaded events are removed by advancing the offset past them;
   * a non-active file is deleted when the batch reached its end and the file hasn't grown.
   */
  private fun discardBatch(batch: PendingBatch) {
    synchronized(lock) {
      val file = batch.file
      if (!file.exists()) return
      val len = file.length()
      // File is now shorter than the consumed offset — leave it alone.
      if (len < batch.endOffset) return
      // ended is the batch's cap flag. Deletion happens only when the read reached the end and
      // nothing was appended since.
      val fullyConsumed = batch.sid != sessionId && !batch.ended && len == batch.fileLength
      if (fullyConsumed) {
        logFile(batch.sid).delete()
        offsetFile(batch.sid).delete()
      } else {
        writeOffset(batch.sid, batch.endOffset)
      }
    }
  }

  /**
   * FIFO eviction: deletes whole session files oldest-first until the not-yet-uploaded bytes
   * fit in 48 MiB. The active session is never touched.
   */
  private fun trimCache() {
    val files = dir.listFiles { f -> f.name.endsWith(".ndjson") }.orEmpty().sortedBy { it.lastModified() }
    // A missing offset (-1) counts the whole file. Example: a 10000-byte file with offset 4000
    // counts 6000.
    val remaining = files.map { (it.length() - readOffset(it.name.removeSuffix(".ndjson")).coerceAtLeast(0L)).coerceAtLeast(0L) }
    var total = remaining.sum()
    for ((index, file) in files.withIndex()) {
      // 50331648 bytes is 48 MiB.
      if (total <= 50331648L) break
      val sid = file.name.removeSuffix(".ndjson")
      if (sid == sessionId) continue // never trim the active session
      total -= remaining[index]
      logFile(sid).delete()
      offsetFile(sid).delete()
    }
  }

  /** Housekeeping: drop `.tmp` files, over-age logs (> 7 days) and stranded `.off` sidecars;
   *  then enforce the size cap and re-probe free space. */
  fun purgeStale() {
    synchronized(lock) {
      dir.mkdirs()
      val now = System.currentTimeMillis()
      dir.listFiles()?.forEach { f ->
        if (f.name.endsWith(".tmp") || (f.name.endsWith(".ndjson") && now - f.lastModified() > 7L * 86_400_000)) {
          f.delete()
        }
      }
      // This runs after the log deletion above, so the sidecars of logs deleted there are removed
      // as well.
      dir.listFiles()?.forEach { f ->
        if (f.name.endsWith(".off") && !File(dir, f.name.removeSuffix(".off") + ".ndjson").exists()) f.delete()
      }
      trimCache()
      refreshDiskCheck()
    }
  }

  fun readOffset(sid: String): Long {
    val f = offsetFile(sid)
    if (!f.exists()) return -1L // -1 = nothing uploaded yet → start from the top of file
    return runCatching { f.readText().trim().toLong() }.getOrDefault(-1L)
  }

  /**
   * Writes the new byte-offset to the per-session sidecar through a temp file and an atomic
   * move, so a reader never sees a half-written value.
   */
  private fun writeOffset(sid: String, offset: Long) {
    val target = offsetFile(sid)
    val tmp = File(dir, "$sid.off.tmp")
    try {
      tmp.writeText(offset.toString(), Charsets.UTF_8)
      Files.move(tmp.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE)
    } catch (_: Exception) {
      // Atomic move may be unsupported — fall back to a direct write.
      runCatching { target.writeText(offset.toString(), Charsets.UTF_8) }
      // The temp file is deleted whether or not the direct write succeeded.
      tmp.delete()
    }
  }

  private fun logFile(sid: String) = File(dir, "$sid.ndjson")
  private fun offsetFile(sid: String) = File(dir, "$sid.off")

  companion object {
    private val eventCountPattern = Regex("\"n\":(\\d+)[,}]")

    /**
     * Returns the quoted string value of `"key":` in this JSON text, quotes included, or `"?"`
     * when the key is missing or its value is not a complete string.
     */
    private fun String.extractJsonString(key: String): String {
      val needle = "\"$key\":"
      val keyAt = indexOf(needle)
      if (keyAt >= 0) {
        val valueStart = keyAt + needle.length
        // The value is returned with its quotes so it can be inserted raw into the body. For
        // example, header …"dev":"ab"… gives "ab" with quotes.
        if (valueStart < length && this[valueStart] == '"') {
          var i = valueStart + 1
          while (i < length) {
            val c = this[i]
            if (c == '"') return substring(valueStart, i + 1)
            if (c == '\\') i++
            i++
          }
        }
      }
      return "\"?\""
    }
  }
}
