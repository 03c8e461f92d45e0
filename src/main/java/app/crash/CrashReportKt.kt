package app.crash

private val EMPTY_STACK: Array<StackTraceElement> = arrayOf()
private val EMPTY_THROWABLES: Array<Throwable> = arrayOf()
private val DEPTH_STEPS = intArrayOf(64, 40, 24, 16, 10, 6, 4, 2, 1)

internal fun buildAnrReport(
        trace: String,
        description: String?,
        exitTime: Long,
): String {
  val sb = StringBuilder(MAX_REPORT_CHARS + 64)

  appendHeader(sb, "anr", exitTime, description)

  // Keep up to three leading lines, then the trace from the main thread onward.
  val main = trace.indexOf("\n\"main\"")
  if (main >= 0) {
    var headEnd = 0
    for (line in 0 until 3) {
      // Each pass advances past one more newline. When none is left before main, the head runs up
      // to main.
      headEnd = trace.indexOf('\n', headEnd)
      if (headEnd < 0 || headEnd > main) {
        headEnd = main
        break
      }
      headEnd++
    }
    // The head is cut at the main thread's line and never exceeds MAX_ANR_HEAD_CHARS.
    appendSanitized(sb, trace.substring(0, minOf(headEnd, minOf(main, MAX_ANR_HEAD_CHARS))), MAX_ANR_HEAD_CHARS)
    sb.append("\n...\n")
    // main + 1 skips the newline, so this part starts at the quoted "main" line.
    appendSanitized(sb, trace.substring(main + 1, minOf(trace.length, main + 1 + MAX_REPORT_CHARS)), MAX_REPORT_CHARS)
  } else {
    appendSanitized(sb, trace, MAX_REPORT_CHARS)
  }

  return finishReport(sb)
}

internal fun buildJavaCrashReport(
        root: Throwable,
        crash: CrashInfo,
): String {
    val how = EMPTY_STACK
    val driving = crash.driving
    val screen = crash.screen
    val sb = StringBuilder(MAX_REPORT_CHARS + 64)

    sb.append("Polarnik crash (java)\n")
    sb.append("wall: ").append(crash.wallTime).append('\n')
    sb.append("boot: ").append(crash.bootTime).append('\n')
    val up = crash.uptime
    if (up >= 0L) sb.append("up: ").append(up).append('\n')
    sb.append("ver: 3.6.70 (114)\n")
    sb.append("thread: ")
    appendSanitized(sb, crash.thread, 80)
    sb.append('\n')
    if (screen != null) {
      sb.append("screen: ")
      appendSanitized(sb, screen, 40)
      sb.append('\n')
    }
    if (driving != null) sb.append("driving: ").append(driving).append('\n')
    sb.append('\n')

    // Walk the cause chain with a hard cap and a seen-check to avoid cycles.
    val chain = arrayOfNulls<Throwable>(MAX_CHAIN_DEPTH)
    var n = 0
    var t: Throwable? = root
    while (t != null && n < MAX_CHAIN_DEPTH) {
      // Identity rather than equals, so a cause whose equals is overridden cannot end the walk
      // early or loop.
      if (chain.containsIdentity(t)) break
      chain[n++] = t
      // The cause getter may be overridden and throw; the chain ends there.
      t = try { t.cause } catch (ignored: Throwable) { null }
    }

    // Snapshot stacks once to avoid re-reading them.
    val stacks = Array(n) { i ->
      try { chain[i]!!.stackTrace ?: how } catch (ignored: Throwable) { how }
    }

    // Frames a cause shares at the bottom with the throwable before it are
    // not printed again; count only the frames unique to each stack.
    val unique = IntArray(n)
    for (i in 0 until n) {
      if (i == 0) {
        // The root has no previous stack, so all of its frames count as unique.
        unique[0] = stacks[0].size
        continue
      }
      val current = stacks[i]
      val prev = stacks[i - 1]
      var ci = current.size - 1
      var pi = prev.size - 1
      // Compares from the bottom of both stacks. For example, with 10 frames here, 12 in the
      // previous stack and the last 7 equal, ci stops at 2, so 3 unique frames are counted.
      while (ci >= 0 && pi >= 0 && current[ci] == prev[pi]) {
        ci--; pi--
      }
      unique[i] = ci + 1
    }

    // Reading the suppressed list may throw; fall back to none.
    var suppressed = try { root.suppressed } catch (ignored: Throwable) { null } ?: EMPTY_THROWABLES

    // Estimate size of message lines (fixed overhead + body).
    val suppCount = minOf(suppressed.size, MAX_SUPPRESSED)
    var msgSize = 0
    for (i in 0 until n) {
      val sep = if (i > 0) "Caused by: ".length else 0
      msgSize += sep + estimateThrowableLength(chain[i]!!) + 16 // plus the trailing "... N more" line
    }
    for (i in 0 until suppCount) {
      msgSize += "\tSuppressed: ".length + estimateThrowableLength(suppressed[i])
    }
    // This can go negative when the messages alone exceed the cap. No step fits then, and depth
    // stays at the smallest step.
    val stackBudget = MAX_REPORT_CHARS - sb.length - msgSize - TRUNCATION_MARK.length

    // Pick the largest depth step whose frames fit the remaining budget;
    // fall back to the smallest step if none does.
    var depth = DEPTH_STEPS[DEPTH_STEPS.size - 1]
    // DEPTH_STEPS is descending, so the first step that fits is the largest.
    for (step in DEPTH_STEPS) {
      var bytes = 0
      for (i in 0 until n) {
        val use = minOf(step, unique[i])
        val st = stacks[i]
        for (k in 0 until use) {
          val e = st[k]
          val fn = e.fileName
          val ln = e.lineNumber
          val locLen = if (e.isNativeMethod) "Native Method".length
          else if (fn != null && ln >= 0) fn.length + 1 + ln.digitsLen()
          else fn?.length ?: if (ln >= 0) 15 + ln.digitsLen() else "Unknown Source".length
          // The extra 1, 1 and 2 cover '.', '(' and ")\n". A null name is counted as 4, the length
          // of "null".
          bytes += "\tat ".length + (e.className?.length ?: 4) + 1 + (e.methodName?.length ?: 4) +
              1 + locLen + 2
        }
      }
      if (bytes <= stackBudget) { depth = step; break }
    }

    // Render each throwable with at most `depth` of its unique frames.
    for (i in 0 until n) {
      if (i > 0) sb.append("Caused by: ")
      val t0 = chain[i]!!
      sb.appendThrowable(t0)
      val st = stacks[i]
      val max = minOf(depth, unique[i])
      for (k in 0 until max) {
        val e = st[k]
        val fn = e.fileName
        val ln = e.lineNumber
        sb.append("\tat ")
        sb.append(e.className).append('.').append(e.methodName).append('(')
        when {
          e.isNativeMethod -> sb.append("Native Method")
          fn != null && ln >= 0 -> sb.append(fn).append(':').append(ln)
          fn != null -> sb.append(fn)
          ln >= 0 -> sb.append("Unknown Source:").append(ln)
          else -> sb.append("Unknown Source")
        }
        sb.append(")\n")
      }
      if (st.size > max) {
        // The count covers both the shared bottom frames and the unique frames beyond depth, so
        // the rendered and omitted frames add up to the full stack.
        sb.append("\t... ").append(st.size - max).append(" more\n")
      }
      if (i == 0) {
        // Suppressed throwables hang off the outermost (root) throwable.
        for (k in 0 until suppCount) {
          sb.append('\t').append("Suppressed: ")
          val s = suppressed[k]
          sb.appendThrowable(s)
        }
      }
      // Stop rendering causes once the cap is passed; the cut below trims the rest.
      if (sb.length > MAX_REPORT_CHARS) break
    }

    // Final safety net -- estimate undercounted some edge case. Cap in place.
    if (sb.length > MAX_REPORT_CHARS) {
      val cap = MAX_REPORT_CHARS - TRUNCATION_MARK.length
      val end = cap.coerceAtLeast(0)
      // Stepping back one char avoids leaving a lone high surrogate before the mark.
      sb.setLength(if (end > 0 && sb.get(end - 1).isHighSurrogate()) end - 1 else end)
      sb.append(TRUNCATION_MARK)
    }
    return sb.toString()
}

private fun StringBuilder.appendThrowable(t: Throwable) {
  append(t.javaClass.name)
  // getLocalizedMessage may be overridden and throw; use a placeholder then.
  val msg = try { t.localizedMessage } catch (ignored: Throwable) { "<message threw>" }
  if (msg != null) {
    append(": ")
    appendSanitized(this, msg, MAX_MESSAGE_CHARS)
  }
  append('\n')
}

/**
 * Upper estimate of [appendThrowable]'s output: `name` + optional `": " + msg` (capped at
 * [MAX_MESSAGE_CHARS], plus room for the truncation mark) + `\n`.
 */
private fun estimateThrowableLength(t: Throwable): Int {
  // The message getter may throw; use the same placeholder as appendThrowable.
  val msg = try { t.localizedMessage } catch (ignored: Throwable) { "<message threw>" }
  // The "..." room is always added, so this never undercounts a message.
  return t.javaClass.name.length +
      (if (msg == null) 0 else ": ".length + minOf(msg.length, MAX_MESSAGE_CHARS) + "...".length) + 1
}

/** `Integer.toString(n).length` without an allocation. Non-negative inputs only. */
private fun Int.digitsLen(): Int {
  var v = this; var d = 1
  // For example, 1234 gives 4. A negative input returns 1.
  while (v >= 10) { v /= 10; d++ }
  return d
}

/** Reference-equality membership without allocation. */
private fun Array<Throwable?>.containsIdentity(e: Throwable): Boolean {
  for (x in this) if (x === e) return true
  return false
}
internal fun buildNativeCrashReport(
        buf: ByteArray,
        len: Int,
        wallTime: Long,
        description: String?,
): String {
  val sb = StringBuilder(MAX_REPORT_CHARS + 64)

  appendHeader(sb, "native", wallTime, description)

  // Pull out printable ASCII runs of 4+ chars and render them as lines.
  // Runs of 16+ chars made only of hex digits are skipped.
  val n = minOf(len, buf.size)
  var i = 0
  // Stops once the cap is reached; finishReport trims any overshoot.
  while (i < n && sb.length < MAX_REPORT_CHARS) {
    var j = i
    while (j < n && buf[j] in 0x20..0x7E) j++
    // Skip a leading byte that equals the length of the rest of a long run.
    if (j - i > 16 && buf[i].toInt() == j - i - 1) i++
    val runLen = j - i
    val isHex = (i until j).all { buf[it] in 0x30..0x39 || buf[it] in 0x61..0x66 || buf[it] in 0x41..0x46 }
    if (runLen >= 4 && !(isHex && runLen >= 16)) {
      val end = minOf(j, i + MAX_LINE_CHARS)
      // Only bytes 0x20..0x7E reach here, so each one maps directly to the same char.
      for (k in i until end) sb.append(buf[k].toInt().toChar())
      sb.append('\n')
    }
    // j + 1 also skips the non-printable byte that ended the run.
    i = j + 1
  }

  return finishReport(sb)
}

private fun appendSanitized(sb: StringBuilder, s: String, budget: Int) {
  val n = minOf(s.length, budget)
  for (k in 0 until n) {
    val c = s[k]
    // Newlines and tabs stay; other control chars become spaces so the layout holds.
    if (c == '\n' || c == '\t') sb.append(c)
    else if (c.code < 0x20 || c.code == 0x7F) sb.append(' ')
    else sb.append(c)
  }
  if (s.length > budget) sb.append("...")
}

private fun appendHeader(sb: StringBuilder, kind: String, wall: Long, desc: String?) {
  sb.append("Polarnik crash (").append(kind).append(")\n")
  sb.append("exit: ").append(wall).append('\n')
  if (desc != null) {
    sb.append("desc: ")
    appendSanitized(sb, desc, 200)
    sb.append('\n')
  }
  sb.append('\n')
}

private fun finishReport(sb: StringBuilder): String {
  if (sb.length > MAX_REPORT_CHARS) {
    val cap = (MAX_REPORT_CHARS - TRUNCATION_MARK.length).coerceAtLeast(0)
    sb.setLength(
        if (cap > 0 && sb[cap - 1].isHighSurrogate()) cap - 1 else cap,
    )
    sb.append(TRUNCATION_MARK)
  }
  return sb.toString()
}

// -- Event payload + records list -------------------------------------------

// Stored crash records are joined by a single `U+001E RECORD SEPARATOR` character.
// Each record starts with a `Polarnik crash (kind)` or `ArrivaPilot crash (kind)` header.

/** Splits a crash record list on the RS character, drops blank parts. */
private fun splitRecords(records: String?): List<String> {
  if (records == null) return emptyList()
  // Blank parts are dropped, so an empty or leading separator adds no record.
  return records.split('\u001E').filter { it.isNotBlank() }
}

/** Adds [report] (if not blank and not already present) and trims the list to [MAX_CRASH_RECORDS] (drops oldest). RS-delimited. */
internal fun mergeReport(records: String?, report: String): String {
  val list = splitRecords(records).toMutableList()
  // An identical report is not added twice, but the list is still trimmed.
  if (report.isNotBlank() && report !in list) {
    list.add(report)
  }
  // Removes from the front, which holds the oldest. For example, 3 stored plus 1 new is 4, so the
  // first is dropped.
  while (list.size > MAX_CRASH_RECORDS) list.removeAt(0)
  return list.joinToString(separator = "\u001E")
}

/** Event payload maps (`v`, `kind`, `src`), one per stored record in [records]. */
internal fun toEventPayloads(records: String?, source: String):
    ArrayList<Map<String, String>> {
  val recs = splitRecords(records)
  val out = ArrayList<Map<String, String>>(recs.size)
  for (record in recs) {
    // `kind` is inside the header's parentheses, e.g. `Polarnik crash (native)`.
    var kind = "?"
    var prefix = "Polarnik crash ("
    // The run block executes only when the first startsWith fails, so prefix always holds the
    // header that actually matched before its length is used below.
    if ( record.startsWith(prefix) ||
        record.startsWith( run { prefix = "ArrivaPilot crash ("; prefix } ) ) {
      val end = record.indexOf(')', prefix.length)
      if (end >= 0) kind = record.substring(prefix.length, end)
    }
    out.add(
        mapOf(
          "v" to record,
          "kind" to kind,
          "src" to source,
        ) )
  }
  return out
}

internal const val MAX_CRASH_RECORDS: Int = 3

private const val MAX_REPORT_CHARS = 6144
private const val MAX_ANR_HEAD_CHARS = 600
private const val MAX_LINE_CHARS = 300
private const val MAX_CHAIN_DEPTH = 8
private const val MAX_MESSAGE_CHARS = 400
private const val TRUNCATION_MARK = "\n[cut]"

internal const val MAX_SUPPRESSED = 3
