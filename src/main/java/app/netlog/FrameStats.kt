package app.netlog

import app.drive.BoundCallback
import java.util.concurrent.atomic.AtomicInteger

/**
 * Per-frame timing stats. Emits a "frm2" aggregate line about every 10 s carrying the frame-interval
 * histogram, max frame interval, jank count, refresh rate and, when tracked, the rendered frame count and fps.
 */
internal class FrameStats(private val sink: BoundCallback) {
    private var frameStart = Long.MIN_VALUE
    private var lastTimestamp = Long.MIN_VALUE
    private var count = 0
    private var slept = 0
    private var jank = 0
    private var maxDt = 0.0

    // Time written as the window's "t", and the latest one passed in.
    private var frameTime = 0L
    private var lastEventTime = 0L

    // Frame-interval histogram; the last bucket is open-ended.
    private val hist = IntArray(BUCKET_BOUNDS.size + 1)
    val rendered = AtomicInteger()  // rendered frames in the current window, counted by callers
    @Volatile
    var hudRendered = false         // whether rendered frames are tracked; adds "rend" and "fps"
    var refresh = 60.0              // display refresh rate in Hz

  /**
   * onFrame and flushWindow share all window state. rendered is atomic because callers increment
   * it outside this lock.
   */
  @Synchronized
  fun onFrame(presentNs: Long, eventTime: Long) {
    // presentNs is the frame time in nanoseconds; the first frame starts the window.
        lastEventTime = eventTime
    // The first frame only sets the baseline; no interval is counted for it.
    if (frameStart == Long.MIN_VALUE) {
      frameStart = presentNs
      lastTimestamp = presentNs
            frameTime = eventTime
      rendered.set(0)
      return
    }
    val dt = (presentNs - lastTimestamp) / 1_000_000.0
    lastTimestamp = presentNs
    when {
      // Gaps over 250 ms count only as "slept" and stay out of the histogram, n, dtMax and jank.
      // Zero or negative intervals are ignored.
      dt > 250 -> slept++
      dt > 0 -> {
        var b = 0
        // For example, 5 ms goes to bucket 0, 9 ms to bucket 2, and 70 ms to the open-ended bucket
        // 24.
        if (dt >= BUCKET_BOUNDS[0]) {
          while (b < BUCKET_BOUNDS.size && dt >= BUCKET_BOUNDS[b]) b++
        }
        hist[b]++
        count++
        if (dt > maxDt) maxDt = dt
        // At 60 Hz the threshold is about 33.3 ms.
        if (dt > 2000.0 / refresh) jank++   // 2 frame intervals of slack
      }
    }
    // The window closes on the first frame at least 10 s after it started.
    if ((presentNs - frameStart) / 1_000_000.0 >= 10_000) {
            flushWindow(presentNs)
    }
  }

  @Synchronized
  fun flushWindow(nowNs: Long) {
        if (frameStart == Long.MIN_VALUE) return
    val windowMs = ((nowNs - frameStart) / 1_000_000.0).toLong()
    // A window with no frames and no sleeps emits nothing but is still reset.
    if (count > 0 || slept > 0) {
      val b = StringBuilder(220).append("""{"k":"frm2","t":""")
      JsonWriter.appendMicros(frameTime, b)
      b.append(""","w":""").append(windowMs)
        .append(""","n":""").append(count)
        .append(""","hist":[""")
      for (i in hist.indices) { if (i > 0) b.append(','); b.append(hist[i]) }
      b.append("""],"dtMax":"""); JsonWriter.appendFixed(b, maxDt, 1)
      b.append(""","rr":"""); JsonWriter.appendFixed(b, refresh, 1)
      if (hudRendered) {
                val n = rendered.get()
        b.append(""","rend":""").append(n)
          .append(""","fps":"""); JsonWriter.appendFixed(b, if (windowMs > 0) n * 1000.0 / windowMs else 0.0, 1)
      } else b.append(""","rend":null""")
      b.append(""","jank":""").append(jank)
      if (slept > 0) b.append(""","slept":""").append(slept)
      sink(JsonEvent("frm2", b.append('}').toString()))
    }
    hist.fill(0); count = 0; slept = 0; jank = 0; maxDt = 0.0
    rendered.set(0)
        frameStart = nowNs
    lastTimestamp = nowNs
            // The next window's "t" is the event time of the last frame seen, the one that closed
            // this window.
            frameTime = lastEventTime
  }

  companion object {
    // Histogram bucket upper bounds in ms; intervals at or above the last one go into an extra bucket.
    val BUCKET_BOUNDS =
      intArrayOf(6, 8, 10, 12, 14, 16, 18, 20, 22, 24, 26, 28, 30, 32, 34, 36, 40, 44, 48, 52, 56, 60, 64, 68)
  }
}
