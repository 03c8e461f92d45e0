/*
 * Defines the day summary card, its header tiles, the shared text styles and a helper that draws
 * with a blur into a bitmap. DaySummaryCard turns each argument's check into bits of a dirty mask
 * and runs its body only when composer.S agrees. It caches a value derived from the pause count
 * and an effect keyed on clock, timeMoving and that value. It then hands DaySummaryLambda to
 * b1.u_2.a under a density scaled by screen width. SummaryTile builds a column holding a header
 * row and content, caching two TileLayerBlock instances and a b1.a0_2 block keyed on clock or
 * state. Both functions store an object built from their original arguments and changed mask on
 * the scope returned by composer.t().
 */
@file:JvmName("DaySummaryKt")
@file:JvmMultifileClass

package app.ui2

import android.content.res.Configuration
import b1.*
import h3.*
import p3.*
import android.graphics.Bitmap
import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import app.theme.manropeFamily
import it.arriva.pilot.data.Day110
import kotlinx.coroutines.CoroutineScope
import androidx.compose.runtime.Composer

/**
 * Each style is built once, when this file's class loads, through textStyle, so all use the same
 * font; sizes run from 11 to 25 sp.
 */
val captionStyle: d3.r0_2 = textStyle(11f, h3.t_2.l, RoutePalette.primaryColor, letterSpacing = 1.3f)

val valueStyle: d3.r0_2 = textStyle(12f, h3.t_2.k, RoutePalette.secondaryColor)

val unitStyle: d3.r0_2 = textStyle(11f, h3.t_2.l, RoutePalette.primaryColor, letterSpacing = 1.0f)

val bigValueStyle: d3.r0_2 = textStyle(25f, h3.t_2.l, y1.t_2.c, letterSpacing = -0.3f, tabular = true)

val valueSmallStyle: d3.r0_2 = textStyle(14f, h3.t_2.k, RoutePalette.secondaryColor, letterSpacing = -0.3f, tabular = true)

val largeValueStyle: d3.r0_2 = textStyle(19f, h3.t_2.l, y1.t_2.c, letterSpacing = -0.3f, tabular = true)

val emphasisStyle: d3.r0_2 = textStyle(12f, h3.t_2.j, RoutePalette.secondaryColor, lineHeight = 16f)

private val unusedStyle1 = textStyle(11f, h3.t_2.l, RoutePalette.secondaryColor, letterSpacing = 1.2f)
private val unusedStyle2 = textStyle(16f, h3.t_2.l, y1.t_2.c, tabular = true)
private val unusedStyle3 = textStyle(12f, h3.t_2.j, RoutePalette.tertiaryColor, lineHeight = 16.3f)
private val unusedStyle4 = textStyle(13f, h3.t_2.l, RoutePalette.errorColor, tabular = true)

/**
 * Day summary card; the local density is scaled down on narrow screens.
 */
fun DaySummaryCard(
    summary: Day110.Summary,
    date: String,
    clock: FilterConfig,
    timeMoving: Boolean,
    modifier: r1.o_2,
    composer: b1.n0_2,
    changed: Int,
) {
    composer.d0(-302530944)
    // Each parameter owns a three-bit slot in dirty: summary bits 1-3, date 4-6, clock 7-9,
    // timeMoving 10-12 and modifier 13-15; a slot is filled here only when changed holds zero
    // there, otherwise the caller's bits stay.
    var dirty: Int
    if ((changed and 6) == 0) {
        // Bit 3 (value 8) of changed picks whether composer.f or composer.h checks summary; a true
        // result gives 4, a false one 2.
        dirty = (if (if ((changed and 8) == 0) composer.f(summary) else composer.h(summary)) 4 else 2) or changed
    } else {
        dirty = changed
    }
    if ((changed and 0x30) == 0) {
        dirty = dirty or (if (composer.f(date)) 32 else 16)
    }
    if ((changed and 0x180) == 0) {
        dirty = dirty or (if (composer.h(clock)) 256 else 128)
    }
    if ((changed and 0xc00) == 0) {
        dirty = dirty or (if (composer.g(timeMoving)) 2048 else 1024)
    }
    if ((changed and 0x6000) == 0) {
        dirty = dirty or (if (composer.f(modifier)) 16384 else 8192)
    }
    // The second argument is false only when dirty has bit 0 clear and every slot holds its lower
    // value: 2 | 16 | 128 | 1024 | 8192 = 9362 = 0x2492.
    if (composer.S(dirty and 1, (dirty and 0x2493) != 9362)) {
        val localDensity = t2.l1_2.h
        val density = composer.j(localDensity) as p3.c_2
        // Screens narrower than 384dp shrink the card, down to three quarters
        val scale = ((composer.j(t2.m0_2.a) as Configuration).screenWidthDp / 384.0f).coerceIn(0.75f, 1.0f)
        // The settled value is recomputed from the pause count only when pausesChanged is true or
        // the stored value is identical to empty; otherwise the earlier result is reused.
        val pausesChanged = composer.d(summary.pauses.size)
        var settled = composer.P()
        val empty = b1.n_2.a
        if (pausesChanged || settled === empty) {
            settled = Day110.Motion.settled(summary.pauses.size)
            composer.m0(settled)
        }
        val settledValue = (settled as Number).toFloat()
        // (dirty and 0x1c00) == 2048 holds when the timeMoving slot got 2048 from a true
        // composer.g check; any of the three conditions rebuilds the effect.
        val effectChanged = ((dirty and 0x1c00) == 2048) or composer.h(clock) or composer.c(settledValue)
        var effect = composer.P()
        if (effectChanged || effect === empty) {
            effect = SummaryClockEffect(timeMoving, clock, settledValue, null)
            composer.m0(effect)
        }
        b1.u_2.g(clock, timeMoving, effect as suspend CoroutineScope.() -> Unit, composer)
        // The scale clamps screenWidthDp / 384 to 0.75..1: 320dp gives 0.833, 280dp gives 0.729,
        // raised to 0.75, and 400dp gives 1.0.
        val scaledDensity = density.a() * scale
        // timeMoving is not passed to DaySummaryLambda; it reaches only the effect and b1.u_2.g.
        b1.u_2.a(
            localDensity.a(p3.d_2(scaledDensity, 1.0f)),
            l1.l_2.d(992444864, DaySummaryLambda(summary, modifier, clock, date, 0), composer),
            composer,
            56,
        )
    } else {
        composer.V()
    }
    // The stored object gets the caller's changed, not dirty, along with all five inputs.
    val scope = composer.t()
    if (scope != null) {
        scope.d = DaySummaryCardRestart(summary, date, clock, timeMoving, modifier, changed)
    }
}

/** DaySummaryCard's restart lambda: RouteSummaryLambda, as the scope takes it. */
@Suppress("UNCHECKED_CAST")
fun DaySummaryCardRestart(summary: Day110.Summary, date: String, clock: FilterConfig, timeMoving: Boolean, modifier: r1.o_2, changed: Int) =
    RouteSummaryLambda(summary, date, clock, timeMoving, modifier, changed) as (Composer, Int) -> Unit

/** Reruns DaySummaryKt.SummaryTile with the inputs it was composed with. */
class SummaryTileRestart(
    private val index: Int,
    private val clock: FilterConfig,
    private val icon: b1.l1_2,
    private val label: String,
    private val modifier: r1.o_2,
    private val content: l1.g_2,
    private val changed: Int,
) : (Composer, Int) -> Unit {
    /**
     * The force argument is unused; the stored changed gets bit 0 set before passing through
     * b1.u_2.L.
     */
    override fun invoke(composer: Composer, force: Int) =
        SummaryTile(index, clock, icon, label, modifier, content, composer, b1.u_2.L(changed or 1))
}

/**
 * Rounded, bordered tile with a header row (marker and label) above [content].
 */
fun SummaryTile(
    index: Int,
    clock: FilterConfig,
    state: b1.l1_2,
    label: String,
    modifier: r1.o_2,
    content: l1.g_2,
    composer: b1.n0_2,
    changed: Int,
) {
    composer.d0(883947730)
    // Only clock (bits 7-9), state (bits 10-12) and modifier (bits 13-15) are checked; the slots
    // of index, label and content keep whatever changed holds.
    val dirty = changed or (if (composer.h(clock)) 32 else 16) or
        (if (composer.h(state)) 256 else 128) or
        (if (composer.f(modifier)) 16384 else 8192)
    // Running the else branch needs dirty and 0x12493 to equal 0x12492, so bits 1, 10 and 16 must
    // already be set in changed, since only the three checks above add bits.
    if (composer.S(dirty and 1, (0x12493 and dirty) != 74898)) {
        val motion = Day110.Motion
        val shape = i0.e_2.a(16f)
        val filled = b0.i2_2.a(modifier, 1.0f)
        // layerBlock is rebuilt only when composer.h(clock) is true or the stored value is
        // identical to empty, so a new index alone keeps the old block.
        val layerChanged = composer.h(clock)
        var layerBlock = composer.P()
        val empty = b1.n_2.a
        if (layerChanged || layerBlock === empty) {
            layerBlock = TileLayerBlock(motion, clock, index, 0)
            composer.m0(layerBlock)
        }
        // The same shape value goes to the inner and outer calls, and the outer call gets 1f and
        // RoutePalette.secondaryColor.
        val framed = v.n_2.g(
            v.n_2.e(
                v1.g_2.b(y1.y_2.n(filled, layerBlock as (Any?) -> Unit), shape),
                y1.t_2.c(0.055f, y1.t_2.c),
                y1.y_2.b,
            ),
            1f,
            y1.t_2.c(0.12f, RoutePalette.secondaryColor),
            shape,
        )
        val drawChanged = composer.h(clock)
        var drawBlock = composer.P()
        if (drawChanged || drawBlock === empty) {
            // Kind 1 is cached under the same clock check as kind 0.
            drawBlock = TileLayerBlock(motion, clock, index, 1)
            composer.m0(drawBlock)
        }
        val drawn = v1.g_2.e(framed, drawBlock as (Any?) -> Unit)
        val padding = 13f
        // The four values are 13, 12, 13 and 11.7 in argument order.
        val padded = b0.b_2.x(drawn, padding, 12f, padding, 11.7f)

        // Column node holding the header row and the content
        val columnPolicy = b0.e0_2.a(b0.n_2.b, r1.b_2.p, composer, 0)
        // Measure policy, locals, hash and modifier are read before the node is begun, then
        // applied in that order afterwards; the row below follows the same sequence.
        val columnHash = composer.T.hashCode()
        val columnLocals = composer.l()
        val columnModifier = r1.a_2.c(composer, padded)
        val nodeFactory = s2.g_2.b
        composer.f0()
        if (composer.S) {
            composer.k(nodeFactory)
        } else {
            composer.p0()
        }
        val setMeasurePolicy = s2.g_2.f
        b1.u_2.J(composer, setMeasurePolicy, columnPolicy)
        val setLocals = s2.g_2.e
        b1.u_2.J(composer, setLocals, columnLocals)
        val setHash = s2.g_2.g
        b1.u_2.J(composer, setHash, columnHash)
        val setCompositeKey = s2.g_2.h
        b1.u_2.F(composer, setCompositeKey)
        val setModifier = s2.g_2.d
        b1.u_2.J(composer, setModifier, columnModifier)

        // Header row: marker, gap and label
        val rowHeight = 15f
        val base = r1.l_2.a
        // rowHeight 15 sizes both the row and the marker at 215.
        val rowModifier = b0.i2_2.e(base, rowHeight)
        val centerVertically = r1.b_2.n
        val rowPolicy = b0.b2_2.a(b0.n_2.a, centerVertically, composer, 48)
        val rowHash = composer.T.hashCode()
        val rowLocals = composer.l()
        val rowNodeModifier = r1.a_2.c(composer, rowModifier)
        composer.f0()
        if (composer.S) {
            composer.k(nodeFactory)
        } else {
            composer.p0()
        }
        b1.u_2.J(composer, setMeasurePolicy, rowPolicy)
        b1.u_2.J(composer, setLocals, rowLocals)
        // One t0.h_2.l call takes the hash and both setters that the column applied through
        // separate b1.u_2.J and b1.u_2.F calls.
        t0.h_2.l(rowHash, composer, setHash, composer, setCompositeKey)
        b1.u_2.J(composer, setModifier, rowNodeModifier)
        val markerModifier = b0.i2_2.i(base, rowHeight)
        // The marker block, kind 2, is rebuilt when either the state or the clock check is true.
        val markerChanged = composer.h(state) or composer.h(clock)
        var markerBlock = composer.P()
        if (markerChanged || markerBlock === empty) {
            val block = b1.a0_2(state, motion, clock, index, 2)
            composer.m0(block)
            markerBlock = block
        }
        b0.b_2.f(composer, v1.g_2.e(markerModifier, markerBlock as (Any?) -> Unit))
        b0.b_2.f(composer, b0.i2_2.l(base, 6f))
        j0.s0_2.b(label, null, unitStyle, null, 0, false, 1, 0, null, composer, 1573254, 954)
        composer.p(true)
        content.invoke(b0.ColumnScopes.a, composer, 54)
        composer.p(true)
    } else {
        composer.V()
    }
    val scope = composer.t()
    if (scope != null) {
        // As in DaySummaryCard, the caller's changed is stored, not dirty.
        scope.d = SummaryTileRestart(index, clock, state, label, modifier, content, changed)
    }
}

/**
 * Draws with a blurred paint of [color] into a bitmap of at least 1x1 pixels.
 */
fun blurredBitmap(
    width: Int,
    height: Int,
    blurRadius: Float,
    color: Long,
    draw: (Canvas, Paint) -> Unit,
): y1.e_2 {
    // A width or height below 1 becomes 1, so 0x40 becomes a 1x40 bitmap.
    val bitmap = Bitmap.createBitmap(if (width < 1) 1 else width, if (height < 1) 1 else height, Bitmap.Config.ARGB_8888)
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    paint.color = y1.y_2.A(color)
    // Radius to blur sigma, never below 0.5
    val sigma = (blurRadius - 0.5f) / 0.57735f
    // A blurRadius of 3 gives (3 - 0.5) / 0.57735 ≈ 4.33; a radius of 0.5 or less gives 0 or less,
    // raised to 0.5.
    paint.maskFilter = BlurMaskFilter(if (sigma < 0.5f) 0.5f else sigma, BlurMaskFilter.Blur.NORMAL)
    // draw gets a Canvas over the new bitmap and the prepared paint; the bitmap is wrapped only
    // after draw returns.
    draw(Canvas(bitmap), paint)
    return y1.e_2(bitmap)
}

/**
 * Text style in the app font; sizes are in sp, a [lineHeight] of 0 keeps the default.
 */
fun textStyle(
    fontSize: Float,
    weight: h3.t_2,
    color: Long,
    letterSpacing: Float = 0f,
    tabular: Boolean = false,
    lineHeight: Float = 0f,
): d3.r0_2 {
    // The font is always manropeFamily; callers can choose only size, weight, colour, spacing,
    // digits and line height.
    val fontFamily: h3.m_2 = manropeFamily
    // 4294967296L is the packed sp unit type
    val size = a.a_2.Y(fontSize, 4294967296L)
    // letterSpacing is converted even when it is the default 0.
    val spacing = a.a_2.Y(letterSpacing, 4294967296L)
    // "tnum" turns on tabular digits
    val features = if (tabular) "tnum" else null
    // emphasisStyle's 16 becomes a 16 sp line height, while 0 or a negative value keeps p3.o_2.c.
    val height = if (lineHeight > 0f) a.a_2.Y(lineHeight, 4294967296L) else p3.o_2.c
    val lineHeightStyle = o3.i_2(o3.f_2.b, 0, 0)
    val platformStyle = d3.z_2()
    return d3.r0_2(color, size, weight, fontFamily, features, spacing, 0, height, platformStyle, lineHeightStyle, 0, 6684440)
}
