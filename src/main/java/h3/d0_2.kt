/*
 * Runs one of several small callbacks chosen by the integer kind [d], casting the two captured
 * values [e] and [f] and the call argument to the types that kind needs. The short kinds save a
 * list through Store, signal a channel once, add to a per-day byte count, set accessibility
 * semantics, copy measured heights, move and fade a pager layer, step frame-based timers and
 * record regex match bounds. Kind 18 lays out a whole route card: it measures and shrinks the
 * title and subtitle, splits the distance into value and unit, adds an optional badge and ordinal,
 * and passes a CardDrawer to the cache. Each kind keeps no state of its own beyond the Ref, atomic
 * or state objects it was given.
 */
package h3

import android.content.Context
import android.content.SharedPreferences
import app.map.ActiveTripStatus
import app.map.Card106Model
import app.map.CardColors
import app.map.CardDrawer
import app.map.FixedStatus
import app.map.RouteOverlayDrawer
import app.map.badge
import app.map.dimSubtitle
import app.map.dimmed
import app.map.distance
import app.map.highlighted
import app.map.isValid
import app.map.note
import app.map.number
import app.map.progress
import app.map.showNote
import app.map.status
import app.map.subtitle
import app.map.title
import app.map.trip
import app.netlog.DailyUsageReader
import mapping.p0_2
import d3.r0_2
import d3.a
import d3.b
import d3.c
import d3.e
import d3.f
import d3.g
import v1.b
import v1.d
import v1.e
import s.l0_2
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

    /**
     * Every cast is unchecked, so a wrong pairing of kind and captured values fails with
     * ClassCastException only when the lambda is called, not when it is built.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(arg: Any?): Any? {
        // Used only by kind 18, to lift the value text 2 units when the distance is a dash.
        val twoF = 2.0f
        // Kinds with no branch here, such as 2 to 7, reach the final else and throw
        // IllegalArgumentException naming the kind.
        return when (d) {
            // Returns whatever Store.saveList returns, not Unit as the other short kinds do.
            1 -> Store.saveList(e as SharedPreferences, f as Store, arg as List<*>)
            8 -> {
                val completedFlag = e as AtomicBoolean
                val channel: w9.v_2<Unit> = f as w9.e_2<Unit>
                // The compare-and-set lets only the first call send Unit through the channel's l;
                // every later call on the same flag does nothing.
                if (completedFlag.compareAndSet(false, true)) {
                    channel.l(Unit)
                }
                Unit
            }
            9 -> {
                val context = e as Context
                val telemetry = f as DailyUsageReader
                val length = arg as Long
                // When the telemetry state is blocked, nothing is counted or written.
                if (!DriveTelemetry.currentState(context).blocked) {
                    // The key is year, month and day as eight digits in the default time zone, so
                    // the count is grouped by local calendar day.
                    val day = SimpleDateFormat("yyyyMMdd", Locale.ROOT).format(Date())
                    val usedBytes = telemetry.bytesForDay(day)
                    val prefs = telemetry.prefs.payload as SharedPreferences
                    // Day and total go out in two separate apply calls; if the stored total was
                    // 1000 bytes and length is 500, the total written is 1500.
                    prefs.edit().putString("day", day).apply()
                    prefs.edit().putLong("bytes", usedBytes + length).apply()
                }
                Unit
            }
            12 -> {
                val description = e as String
                val replay = f as ReplayController
                val semantics = arg as a3.a0_2
                // The description is passed to a3.y_2.c and 0 to a3.y_2.e; their effect is decided
                // there.
                a3.y_2.c(semantics, description)
                a3.y_2.e(semantics, 0)
                val reset = ResetAction(replay, 0)
                // Registers a ResetAction on the replay controller as a labelled action under
                // a3.m_2.b, so the action re-runs the replay with argument 0.
                semantics.b(a3.m_2.b, a3.a_2("Rivedi l'animazione", reset))
                Unit
            }
            13 -> {
                val check = e as () -> Any?
                val state = f as k1_2<Any?>
                // The check is run on each call and its result must be a Boolean, or the cast
                // throws before the state changes.
                val value = check() as Boolean
                state.value = value
                Unit
            }
            14 -> {
                val height = e as t1_2
                val model = f as StoreViewModel
                val heightPx = arg as Int
                // The raw height always goes to the t1_2 state, even when zero or when the store
                // keeps its old value below.
                height.i(heightPx)
                val store = model.store
                // The store only takes positive heights that differ by more than 4 px: with 400
                // stored, 403 is ignored and 405 replaces it.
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
                // Free space is half of what is left after the high 32-bit float of layer.r, less
                // 8 times layer.s.a(); with width 1000, 600 in r and a() of 2 it is 200 - 16 =
                // 184.
                val free = (width - java.lang.Float.intBitsToFloat((layer.r shr 32).toInt())) / 2.0f - layer.s.a() * 8
                // The shift is the smaller of a quarter of the width and the free space, with
                // negative free space counted as 0, times the fraction: 184 and 250 with fraction
                // 0.5 give 92.
                layer.u(Math.min(width * 0.25f, if (free < 0.0f) 0.0f else free) * fraction)
                // Fading grows with distance from centre: fraction 0.2 gives 0.75, while 0.5 gives
                // 0.375 and is raised to the 0.4 floor.
                layer.c((1.0f - Math.abs(fraction) * 1.25f).coerceIn(0.4f, 1.0f))
                Unit
            }
            16 -> {
                val lastFrame = e as Ref.LongRef
                val progress = f as s1_2
                val frameNanos = arg as Long
                val font = AppFonts.font
                val current = progress.g()
                // The step in seconds is held between 0 and 0.05, so a 0.2 s gap, a first frame
                // with lastFrame still 0, or a backwards time all add at most 0.05.
                progress.i(((frameNanos - lastFrame.element) / 1.0E9f).coerceIn(0.0f, 0.05f) + current)
                lastFrame.element = frameNanos
                Unit
            }
            19 -> {
                val onHeight = e as (Any?) -> Any?
                val height = f as t1_2
                val coordinates = arg as q2.t_2
                // Reads the low 32 bits of coordinates.d(0L) as a float and rounds it; the
                // callback and the t1_2 state get the same value, read twice.
                onHeight(java.lang.Float.intBitsToFloat((coordinates.d(0L) and 0xffffffffL).toInt()).roundToInt())
                height.i(java.lang.Float.intBitsToFloat((coordinates.d(0L) and 0xffffffffL).toInt()).roundToInt())
                Unit
            }
            22 -> {
                val start = e as Ref.LongRef
                val elapsed = f as Ref.DoubleRef
                val nanos = arg as Long
                // A start of 0 means not yet set, so the first frame time seen becomes the start.
                if (start.element == 0L) {
                    start.element = nanos
                }
                // Elapsed time is in milliseconds: 5,000,000 ns after the start gives 5.0.
                elapsed.element = (nanos - start.element) / 1.0E6
                Unit
            }
            23 -> {
                val firstStart = e as Ref.IntRef
                val lastEnd = f as Ref.IntRef
                val match = arg as MatchResult
                // -1 marks no match seen, so only the first match sets the start; lastEnd always
                // moves to one past the latest match.
                if (firstStart.element == -1) {
                    firstStart.element = match.range.first
                }
                lastEnd.element = match.range.last + 1
                ""
            }
            18 -> {
                val model = e as Card106Model
                val measurer = f as p0_2
                val cache = arg as v1.c_2
                var titleStyle: r0_2 = RouteOverlayDrawer.titleStyle
                var valueText = "\u2013"
                // Width and height come from the packed cache.d.e(), high 32 bits as width and low
                // 32 bits as height, and the card begins 109 units times cache.a() above the
                // bottom.
                val width = java.lang.Float.intBitsToFloat((cache.d.e() shr 32).toInt())
                val cardTop = java.lang.Float.intBitsToFloat((cache.d.e() and 0xffffffffL).toInt()) - cache.a() * 109.0f
                val top = Math.round(cache.a() * 12.0f + cardTop).toFloat()
                val iconLeft = Math.round(cache.a() * 16.0f).toFloat()
                val iconSize = Math.round(cache.a() * 80.0f).toFloat()
                val textRight = Math.round(width - cache.a() * 98.0f).toFloat()
                val textLeft = cache.a() * 108.0f
                // With width 400 and a() of 1, textRight is 302 and textWidth is 302 - 15 - 108 =
                // 179; it is never below 40 times a().
                var textWidth = textRight - cache.a() * 15.0f - textLeft
                val minTextWidth = cache.a() * 40.0f
                if (textWidth < minTextWidth) {
                    textWidth = minTextWidth
                }
                val valueRight = width - cache.a() * 12.0f
                val highlighted = model.highlighted
                val dimmed = model.dimmed
                val badge = model.badge
                var title: d3.g_2 = model.title
                val titleColor = if (highlighted) CardColors.accent else if (dimmed) CardColors.dim else y1.t_2.c
                val valueColor = if (highlighted) CardColors.accent else CardColors.primary
                val constraints = p3.b_2.b(0, textWidth.toInt(), 0, 0, 13)
                // A too wide title without ordinary spaces breaks at the non-breaking space nearest its middle
                if ((p0_2.b(measurer, model.title, titleStyle, 0, false, 1, 0L, null, null, null, 2020).c shr 32).toInt() > textWidth) {
                    val text = title.e
                    var index = 0
                    // Finds the first ordinary space or newline; only a title with neither reaches
                    // the non-breaking split.
                    while (index < text.length && text[index] != ' ' && text[index] != '\n') {
                        index++
                    }
                    if (index >= text.length) {
                        val spacing = CardColors.spacing
                        // Picks the non-breaking space nearest to half the length: in a
                        // 10-character title with ones at 3 and 6, index 6 wins at distance 1; on
                        // a tie the first one wins.
                        val middle = text.indices.filter { text[it] == '\u00a0' }.minByOrNull { Math.abs(it - text.length / 2) }
                        if (middle != null) {
                            title = title.subSequence(0, middle).c(d3.g_2("\n")).c(title.subSequence(middle + 1, text.length))
                        }
                    }
                }
                // Each word split on spaces and newlines is measured alone, so scaling depends on
                // the widest word, not on the whole title.
                val widest = title.e.split(' ', '\n').maxOf { p0_2.a(measurer, it, RouteOverlayDrawer.titleStyle, 996).g(0) }
                var titleScale: Float
                if (widest > textWidth) {
                    // Scale is textWidth over the widest word, less 1%, floored at 0.6: 179 over
                    // 250 gives about 0.709.
                    titleScale = textWidth / widest * 0.99f
                    if (titleScale < 0.6f) {
                        titleScale = 0.6f
                    }
                } else {
                    titleScale = 1.0f
                }
                if (titleScale < 1.0f) {
                    val fontSize = titleStyle.a.b
                    a.a_2.n(fontSize)
                    // The font size is multiplied by the scale while the bits masked by
                    // 0xff00000000L are kept from the original packed size.
                    titleStyle = r0_2.a(titleStyle, 0L, a.a_2.Y(p3.o_2.c(fontSize) * titleScale, fontSize and 0xff00000000L), null, null, null,
                        0L, null, 0L, null, null, 16777213)
                }
                val titleLayout = p0_2.b(measurer, title,
                    r0_2.a(titleStyle, titleColor, 0L, null, null, null, 0L, null, 0L, null, null, 16777214), 2, false, 2,
                    constraints, null, null, null, 1960)
                // A note replaces the subtitle only when showNote is set and the note is not
                // blank, and it is then drawn in the accent color.
                val note = if (!model.showNote || model.note.isBlank()) null else model.note
                val noteText = if (note != null) d3.g_2(note) else null
                var subtitle: d3.g_2? = noteText ?: model.subtitle
                val subtitleLayout = if (subtitle != null) {
                    // An empty subtitle is treated as none, so no layout is made and no space is
                    // kept for it.
                    if (subtitle.e.length <= 0) {
                        subtitle = null
                    }
                    if (subtitle != null) {
                        var subtitleStyle = r0_2.a(RouteOverlayDrawer.subtitleStyle,
                            if (noteText != null) CardColors.accent else if (model.dimSubtitle) CardColors.subtle else CardColors.dim,
                            0L, null, null, null, 0L, null, 0L, null, null, 16777214)
                        val subtitleWidth = (p0_2.b(measurer, subtitle, subtitleStyle, 0, false, 1, 0L, null, null, null, 2020).c shr 32).toInt().toFloat()
                        if (subtitleWidth > textWidth) {
                            val fontSize = subtitleStyle.a.b
                            val fit = textWidth / subtitleWidth * 0.99f
                            // The subtitle shrinks the same way as the title but never below 0.8.
                            val subtitleScale = if (fit < 0.8f) 0.8f else fit
                            a.a_2.n(fontSize)
                            subtitleStyle = r0_2.a(subtitleStyle, 0L, a.a_2.Y(p3.o_2.c(fontSize) * subtitleScale, fontSize and 0xff00000000L), null, null,
                                null, 0L, null, 0L, null, null, 16777213)
                        }
                        p0_2.b(measurer, subtitle, subtitleStyle, 2, false, 1, constraints, null, null, null, 1952)
                    } else {
                        null
                    }
                } else {
                    null
                }
                val titleHeight = titleLayout.b.f.coerceIn(1, 2) * 26.0f
                // Centers the text block around 40: a two-line title of 52 with a 24 subtitle
                // starts at 2, a one-line title of 26 alone at 27.
                val textTop = 40.0f - ((if (subtitleLayout != null) 24.0f else 0.0f) + titleHeight) / 2.0f
                val titleOffset = RouteOverlayDrawer.adaptive(26.0f, 22.0f) + textTop
                val titleY = cache.a() * titleOffset + top
                val subtitleOffset = RouteOverlayDrawer.adaptive(22.0f, 17.0f) + (textTop + titleHeight + 2.0f)
                val subtitleY = cache.a() * subtitleOffset + top
                val distance = model.distance
                // An en dash or em dash distance means no value, so the value text stays the
                // default en dash and no unit is shown.
                val isDash = distance == "\u2013" || distance == "\u2014"
                val spaceIndex = distance.indexOf(' ')
                if (!isDash) {
                    // "12 km" splits into value "12" and unit "km"; a space at index 0 or none
                    // keeps the whole string as the value.
                    valueText = if (spaceIndex > 0) distance.substring(0, spaceIndex) else distance
                }
                val unitText = if (!isDash && spaceIndex > 0) distance.substring(spaceIndex + 1) else ""
                // A badge style comes first when there is a badge and a real value, then the km
                // style, else the default.
                val valueStyle = if (!badge.isBlank() && !isDash) {
                    RouteOverlayDrawer.badgeValueStyle
                } else if (unitText == "km") {
                    RouteOverlayDrawer.kmValueStyle
                } else {
                    RouteOverlayDrawer.valueStyle
                }
                // Dashes and dimmed cards draw the value and unit in the subtle color.
                val valueTextColor = if (!isDash && !dimmed) valueColor else CardColors.subtle
                val valueFontSize = p3.o_2.c(valueStyle.a.b)
                val valueBlock = if (valueText.length == 0) null
                else RouteOverlayDrawer.layoutText(measurer, valueText,
                    r0_2.a(valueStyle, valueTextColor, 0L, null, null, null, 0L, null, 0L, null, null, 16777214),
                    cache.a() * (-0.02f * valueFontSize))
                val unitBlock = if (unitText.length == 0) null
                else RouteOverlayDrawer.layoutText(measurer, unitText,
                    r0_2.a(RouteOverlayDrawer.unitStyle, valueTextColor, 0L, null, null, null, 0L, null, 0L, null, null, 16777214), 0.0f)
                val badgeBlock = if (!badge.isBlank() && !isDash) {
                    RouteOverlayDrawer.layoutText(measurer, badge.uppercase(Locale.ROOT),
                        r0_2.a(RouteOverlayDrawer.badgeStyle, CardColors.dim, 0L, null, null, null, 0L, null, 0L, null, null, 16777214),
                        cache.a() * 1.3000001f)
                } else {
                    null
                }
                // A badge moves the value 10 units lower, and a dash moves it 2 units higher.
                val valueOffset = if (badgeBlock != null) RouteOverlayDrawer.adaptive(36.0f, valueFontSize) + 32.0f
                else RouteOverlayDrawer.adaptive(36.0f, valueFontSize) + 22.0f - (if (!isDash) 0.0f else twoF)
                val valueY = cache.a() * valueOffset + top
                val ordinalOffset = RouteOverlayDrawer.adaptive(16.0f, 13.0f) + 16.0f
                val ordinalY = cache.a() * ordinalOffset + top
                val status = model.status
                // Ordinals are only shown from 5 on
                val number: Int? = if (status is ActiveTripStatus) {
                    val progress = status.trip.progress
                    val value = progress.number
                    // Trip progress that is not valid hides the ordinal, as does any number below
                    // 5.
                    if (!progress.isValid() || value < 5) null else value
                } else if (status is FixedStatus) {
                    val value = status.number
                    if (value < 5) null else value
                } else {
                    null
                }
                val ordinalBlock = if (number != null) {
                    RouteOverlayDrawer.layoutText(measurer, number.toString(),
                        r0_2.a(RouteOverlayDrawer.ordinalStyle, CardColors.primary, 0L, null, null, null, 0L, null, 0L, null, null, 16777214),
                        cache.a() * -1.62f)
                } else {
                    null
                }
                val ordinalMarkBlock = if (number != null) {
                    RouteOverlayDrawer.layoutText(measurer, "\u00aa",
                        r0_2.a(RouteOverlayDrawer.ordinalMarkStyle, CardColors.primary, 0L, null, null, null, 0L, null, 0L, null, null, 16777214),
                        cache.a() * -0.9f)
                } else {
                    null
                }
                val iconPath = y1.k.a()
                val cornerRadius = cache.a() * 8.0f
                // The corner radius goes into both 32-bit halves of one long, so x and y radii are
                // equal.
                y1.h_2.b(iconPath,
                    w0.h_2.a(iconLeft, top, iconLeft + iconSize, top + iconSize,
                        (java.lang.Float.floatToRawIntBits(cornerRadius).toLong() shl 32)
                                or (java.lang.Float.floatToRawIntBits(cornerRadius).toLong() and 0xffffffffL)))
                // The bottom line sits 5 units times a() above the bottom edge, rounded to a whole
                // pixel.
                val bottomLine = Math.round(java.lang.Float.intBitsToFloat((cache.d.e() and 0xffffffffL).toInt()) - cache.a() * 5.0f).toFloat()
                val drawer = CardDrawer(iconLeft, top, iconSize, model, iconPath, titleLayout, textLeft, titleY, subtitleLayout, subtitleY,
                    valueBlock, valueRight, unitBlock, valueY, badgeBlock, ordinalY, bottomLine, width, valueColor, cache, ordinalBlock,
                    ordinalMarkBlock)
                // The drawer, built from all the measured layouts and positions, is wrapped in
                // l0_2 with 4 and given to cache.b, whose result this kind returns.
                cache.b(l0_2(drawer, 4))
            }
            else -> throw IllegalArgumentException("d0_2 kind $d")
        }
    }
}
