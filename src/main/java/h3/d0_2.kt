package h3

import android.content.Context
import android.content.SharedPreferences
import app.netlog.DailyUsageReader
import app.netlog.DriveTelemetry
import app.netlog.bytesForDay
import app.ui.compose.StoreViewModel
import app.ui2.AppFonts
import app.ui2.ReplayController
import app.ui2.ResetAction
import app.recompose.k1_2
import app.recompose.s1_2
import app.recompose.t1_2
import it.arriva.pilot.data.Store
import y1.k0_2
import a3.b
import b1.g
import b1.i
import f0.b
import f0.k
import p3.a
import q2.d
import w9.l
import y1.c
import y1.r
import y1.s
import y1.u
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

/**
 * Shared body of several one-argument lambdas; [d] selects the body, [e] and [f] hold what it captured.
 */
class d0_2(@JvmField val d: Int, @JvmField val e: Any?, @JvmField val f: Any?) : (Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        val twoF = 2.0f
        return when (d) {
            1 -> Store.saveList(e as SharedPreferences, f as Store, arg as List<*>)
            8 -> {
                val completedFlag = e as AtomicBoolean
                val channel: w9.v_2<Unit> = f as w9.e_2<Unit>
                // `compareAndSet` lets only the first invocation send Unit into the channel. Later
                // calls do nothing.
                if (completedFlag.compareAndSet(false, true)) {
                    channel.l(Unit)
                }
                Unit
            }
            9 -> {
                val context = e as Context
                val telemetry = f as DailyUsageReader
                val length = arg as Long
                // Nothing is counted while telemetry is paused.
                if (!DriveTelemetry.currentState(context).blocked) {
                    // `Locale.ROOT` keeps the day key in ASCII digits whatever the device locale.
                    // The date uses the default time zone.
                    val day = SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(Date())
                    val usedBytes = telemetry.bytesForDay(day)
                    val prefs = telemetry.prefs.payload as SharedPreferences
                    prefs.edit().putString("day", day).apply()
                    // With 1200 bytes already used and length 300, this stores 1500. The day and
                    // byte count go through separate edits, so they are not written as one unit.
                    prefs.edit().putLong("bytes", usedBytes + length).apply()
                }
                Unit
            }
            12 -> {
                val description = e as String
                val replay = f as ReplayController
                val semantics = arg as a3.a0_2
                a3.y_2.c(semantics, description)
                a3.y_2.e(semantics, 0)
                val reset = ResetAction(replay, 0)
                semantics.b(a3.m_2.b, a3.a_2("Rivedi l'animazione", reset))
                Unit
            }
            13 -> {
                val check = e as () -> Any?
                val state = f as k1_2<Any?>
                val value = check() as Boolean
                state.value = value
                Unit
            }
            14 -> {
                val height = e as t1_2
                val model = f as StoreViewModel
                val heightPx = arg as Int
                height.i(heightPx)
                val store = model.store
                // Heights within 4 px of the stored one are ignored, as is 0. From 600, 603 is
                // ignored and 605 is stored.
                if (heightPx > 0 && Math.abs(heightPx - store.previewSheetPx) > 4) {
                    store.previewSheetPx = heightPx
                }
                Unit
            }
            15 -> {
                val offset = e as () -> Any?
                val pager: f0.f0_2 = f as f0.b_2
                val layer = arg as k0_2
                val fraction = (offset() as Number).toFloat()
                val width = pager.k().b
                val free = (width - java.lang.Float.intBitsToFloat((layer.r shr 32).toInt())) / 2.0f - layer.s.a() * 8
                // `free` is floored at 0 and capped at a quarter of `width`, then scaled by
                // `fraction`. With width 400 and free 150 the cap gives 100, so fraction 0.5
                // passes 50.
                layer.u(Math.min(width * 0.25f, if (free < 0.0f) 0.0f else free) * fraction)
                // At fraction 0.4 this gives 0.5. From |fraction| 0.48 on it stays at 0.4.
                layer.c((1.0f - Math.abs(fraction) * 1.25f).coerceIn(0.4f, 1.0f))
                Unit
            }
            16 -> {
                val lastFrame = e as Ref.LongRef
                val progress = f as s1_2
                val frameNanos = arg as Long
                val font = AppFonts.font
                val current = progress.g()
                // The step is clamped to 0..0.05 s. A frame 16 ms after the last adds 0.016, a 2 s
                // gap adds only 0.05, and a timestamp behind the previous one adds nothing.
                progress.i(((frameNanos - lastFrame.element) / 1.0E9f).coerceIn(0.0f, 0.05f) + current)
                lastFrame.element = frameNanos
                Unit
            }
            19 -> {
                val onHeight = e as (Any?) -> Any?
                val height = f as t1_2
                val coordinates = arg as q2.t_2
                // The height is the low 32 bits of `coordinates.d(0L)`, rounded, and the same
                // value goes to `onHeight` and `height`.
                onHeight(java.lang.Float.intBitsToFloat((coordinates.d(0L) and 0xffffffffL).toInt()).roundToInt())
                height.i(java.lang.Float.intBitsToFloat((coordinates.d(0L) and 0xffffffffL).toInt()).roundToInt())
                Unit
            }
            22 -> {
                val start = e as Ref.LongRef
                val elapsed = f as Ref.DoubleRef
                val nanos = arg as Long
                // The first frame becomes the start, so elapsed begins at 0. A real timestamp of 0
                // would count as unset.
                if (start.element == 0L) {
                    start.element = nanos
                }
                // Nanoseconds become milliseconds: a start of 1,000,000,000 and nanos of
                // 1,250,000,000 give 250.0.
                elapsed.element = (nanos - start.element) / 1.0E6
                Unit
            }
            23 -> {
                val firstStart = e as Ref.IntRef
                val lastEnd = f as Ref.IntRef
                val match = arg as MatchResult
                if (firstStart.element == -1) {
                    firstStart.element = match.range.first
                }
                // `range.last` is inclusive, so +1 stores an exclusive end. For "a12b34" matched
                // by digits, the first start is 1 and the last end is 6. The empty return removes
                // each match when used as a replace transform.
                lastEnd.element = match.range.last + 1
                ""
            }
            else -> throw IllegalArgumentException("d0_2 kind $d")
        }
    }
}
