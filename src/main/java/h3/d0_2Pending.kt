// The own kinds of h3/d0_2 that wait on left-out or missing classes, moved here as they stand
// so that d0_2.kt builds. Left out of the build (excluded-files.txt) until their classes exist;
// then each kind goes back into d0_2's when.
package h3

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Matrix
import app.map.ActiveTripStatus
import app.map.Card106Model
import app.map.CardColors
import app.map.CardDrawer
import app.map.FixedStatus
import app.map.RouteOverlayDrawer
import app.netlog.DriveTelemetry
import app.netlog.TelemetryManager
import app.session.SessionController
import app.drive.ComposeLambda
import app.ui.compose.RunKeyLambda
import app.ui.compose.StoreViewModel
import app.ui2.AppFonts
import app.ui2.ReplayController
import app.ui2.ResetAction
import app.dispatch.r2_2
import app.recompose.k1_2
import app.recompose.l1_2
import app.recompose.s1_2
import app.recompose.t1_2
import mapping.p0_2
import mapping.r0_2
import it.arriva.pilot.data.HistDay
import it.arriva.pilot.data.Store
import app.pages.d1_2
import app.pages.s0_2
import app.pages.w0_2
import app.pages.x1_2
import app.pages.y0_2
import app.pages.y1_2
import app.pages.z0_2
import q2.b1_2
import q2.c1_2
import s.l0_2
import s2.h0_2
import y1.k0_2
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.jvm.internal.Ref
import kotlin.math.roundToInt

@Suppress("UNCHECKED_CAST")
internal fun d0_2.pendingKind(arg: Any?): Any? {
    val e = this.e
    val f = this.f
    val twoF = 2.0f
    return when (d) {
            2 -> {
                val state = e as w0_2
                val path = f as y1.p_2
                val scope = arg as h0_2
                scope.b()
                // `scope.b()` always runs first; the path is drawn only while `s` or `t` is true.
                if (state.s.value as Boolean || state.t.value as Boolean) {
                    a2.f_2.E0(scope, path, 0L, 0L, 0.0f, null, 0, 126)
                }
                Unit
            }
            4 -> r2_2(4, e as k1_2<*>, f as z.k)
            10 -> {
                val session = e as SessionController
                val counter = f as Ref.IntRef
                val index = arg as Int
                u9.b0_2.y(session.scope, null, null, a6.g_2(session, counter, index, null), 3)
                Unit
            }
            11 -> {
                val day = e as HistDay
                val expanded = f as k1_2<*>
                val scope = arg as d0.j_2
                val count = day.runs.size
                val key = RunKeyLambda(3)
                val content = ComposeLambda(2, day, expanded)
                d0.j_2.p(scope, count, key, l1.g_2(855486749, true, content), 4)
                Unit
            }
            17 -> r2_2(7, e as j4.h2_2, f as k1_2<*>)
            18 -> {
                val model = e as Card106Model
                val measurer = f as p0_2
                val cache = arg as v1.c_2
                var titleStyle: r0_2 = RouteOverlayDrawer.titleStyle
                var valueText = "\u2013"
                // `width` comes from the high 32 bits of `cache.d.e()` and the height from the low
                // 32 bits. The card takes the bottom 109 units, each unit scaled by `cache.a()`.
                val width = java.lang.Float.intBitsToFloat((cache.d.e() shr 32).toInt())
                val cardTop = java.lang.Float.intBitsToFloat((cache.d.e() and 0xffffffffL).toInt()) - cache.a() * 109.0f
                val top = Math.round(cache.a() * 12.0f + cardTop).toFloat()
                val iconLeft = Math.round(cache.a() * 16.0f).toFloat()
                val iconSize = Math.round(cache.a() * 80.0f).toFloat()
                val textRight = Math.round(width - cache.a() * 98.0f).toFloat()
                val textLeft = cache.a() * 108.0f
                var textWidth = textRight - cache.a() * 15.0f - textLeft
                val minTextWidth = cache.a() * 40.0f
                // The text column is never narrower than 40 scaled units.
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
                    // This finds the first ordinary space or newline. Only a title with neither is
                    // split at a non-breaking space.
                    while (index < text.length && text[index] != ' ' && text[index] != '\n') {
                        index++
                    }
                    if (index >= text.length) {
                        val spacing = CardColors.spacing
                        // For a 20-character title with non-breaking spaces at 6 and 12, the
                        // middle is 10, so index 12 is chosen and replaced by a newline.
                        val middle = text.indices.filter { text[it] == '\u00a0' }.minByOrNull { Math.abs(it - text.length / 2) }
                        if (middle != null) {
                            title = title.subSequence(0, middle).c(d3.g_2("\n")).c(title.subSequence(middle + 1, text.length))
                        }
                    }
                }
                // Words are measured separately after splitting on spaces and newlines, so the
                // widest single word decides the scale.
                val widest = title.e.split(' ', '\n').maxOf { p0_2.a(measurer, it, RouteOverlayDrawer.titleStyle, 996).g(0) }
                var titleScale: Float
                if (widest > textWidth) {
                    // With textWidth 200 and widest 250 the scale is 0.792. It never goes below
                    // 0.6, so a very long word can still overflow.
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
                    titleStyle = r0_2.a(titleStyle, 0L, a.a_2.Y(p3.o_2.c(fontSize) * titleScale, fontSize and 0xff00000000L), null, null, null,
                        0L, null, 0L, null, null, 16777213)
                }
                val titleLayout = p0_2.b(measurer, title,
                    r0_2.a(titleStyle, titleColor, 0L, null, null, null, 0L, null, 0L, null, null, 16777214), 2, false, 2,
                    constraints, null, null, null, 1960)
                // The note replaces the subtitle only when `showNote` is set and the note is not
                // blank.
                val note = if (!model.showNote || model.note.isBlank()) null else model.note
                val noteText = if (note != null) d3.g_2(note) else null
                var subtitle: d3.g_2? = noteText ?: model.subtitle
                val subtitleLayout = if (subtitle != null) {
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
                            // Subtitle shrinking stops at 0.8 of the font size.
                            val fit = textWidth / subtitleWidth * 0.99f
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
                // The title line count is clamped to 1..2, so the block is 26 or 52 units.
                val titleHeight = titleLayout.b.f.coerceIn(1, 2) * 26.0f
                // This centres the text block on 40 units. Two title lines with a subtitle give 40
                // - (24 + 52) / 2 = 2; one line alone gives 27.
                val textTop = 40.0f - ((if (subtitleLayout != null) 24.0f else 0.0f) + titleHeight) / 2.0f
                val titleOffset = RouteOverlayDrawer.adaptive(26.0f, 22.0f) + textTop
                val titleY = cache.a() * titleOffset + top
                val subtitleOffset = RouteOverlayDrawer.adaptive(22.0f, 17.0f) + (textTop + titleHeight + 2.0f)
                val subtitleY = cache.a() * subtitleOffset + top
                val distance = model.distance
                val isDash = distance == "\u2013" || distance == "\u2014"
                // "12.5 km" splits into value "12.5" and unit "km". A dash leaves `valueText` as
                // the en dash with no unit.
                val spaceIndex = distance.indexOf(' ')
                if (!isDash) {
                    // A leading space gives index 0, which keeps the whole string as the value.
                    valueText = if (spaceIndex > 0) distance.substring(0, spaceIndex) else distance
                }
                val unitText = if (!isDash && spaceIndex > 0) distance.substring(spaceIndex + 1) else ""
                val valueStyle = if (!badge.isBlank() && !isDash) {
                    RouteOverlayDrawer.badgeValueStyle
                } else if (unitText == "km") {
                    RouteOverlayDrawer.kmValueStyle
                } else {
                    RouteOverlayDrawer.valueStyle
                }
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
                // A badge pushes the value 10 units lower, and a dash lifts it 2 units.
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
                y1.h_2.b(iconPath,
                    w0.h_2.a(iconLeft, top, iconLeft + iconSize, top + iconSize,
                        (java.lang.Float.floatToRawIntBits(cornerRadius).toLong() shl 32)
                                or (java.lang.Float.floatToRawIntBits(cornerRadius).toLong() and 0xffffffffL)))
                // The bottom line sits 5 scaled units above the bottom edge.
                val bottomLine = Math.round(java.lang.Float.intBitsToFloat((cache.d.e() and 0xffffffffL).toInt()) - cache.a() * 5.0f).toFloat()
                val drawer = CardDrawer(iconLeft, top, iconSize, model, iconPath, titleLayout, textLeft, titleY, subtitleLayout, subtitleY,
                    valueBlock, valueRight, unitBlock, valueY, badgeBlock, ordinalY, bottomLine, width, valueColor, cache, ordinalBlock,
                    ordinalMarkBlock)
                cache.b(l0_2(drawer, 4))
            }
            20 -> r2_2(8, e as Boolean, f as j4.h2_2)
            21 -> {
                val state = e as k1_2<Any?>
                val context = f as Context
                state.value = p7.a_2.M(context)
                Unit
            }
            28 -> {
                val onDismiss = e as () -> Any?
                val shouldClose = f as (() -> Any?)?
                val sheet = arg as m0.g_2
                onDismiss()
                // `onDismiss` always runs. A null `shouldClose` closes the sheet, and otherwise it
                // closes only when `shouldClose` returns true.
                if (if (shouldClose != null) shouldClose() as Boolean else true) {
                    sheet.close()
                }
                Unit
            }
        else -> throw IllegalArgumentException("d0_2 kind $d")
    }
}
