/*
 * Top-level composables of the route display: the stop list, a stop timeline row, the route's
 * camera caption, the route details section and the route screen. They all follow one pattern:
 * build per-parameter change flags, run or skip the body, then store a restart object on the
 * current scope.
 */
@file:JvmName("UiHelpersKt")
package app.ui.compose3

import u8.*
import b1.*
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.util.Log
import android.view.View
import captions.RouteCamsCaptionRestart
import components.HeaderTexts
import components.LineBadgeStyle
import components.LineBadges
import components.Palette
import components.ScreenEffects
import components.Scrollbars
import components.UpdateLabels
import app.drive.CabinSettings
import drive.DriveUiState
import app.drive.DriveViewModel
import effects.ListScrollEffect
import it.arriva.pilot.data.RouteData
import routes.RouteScreenRestart
import routes.RouteSheetContent
import routes.StopListContent
import routes.StopTimelineItemRestart
import routes.SystemBarsAction
import routes.TimelineLineDrawer
import routes.TitleFormatter
import sheet.SheetChrome
import stops.StopTimes
import stops.StopTimesResult
import app.guidance.UrbanClassifier
import app.theme.AppColors
import theme.Dimens
import app.theme.TextStyles
import theme.Theme

/**
 * The details section's stop list: Compose's LazyColumn (reverseLayout false), called the way
 * compiled callers call it, its defaults mask in LazyColumn's parameter order.
 */
fun RouteHeaderComposable(
    modifier: r1.o_2,
    state: d0.z_2,
    contentPadding: androidx.compose.foundation.layout.PaddingValues?,
    verticalArrangement: androidx.compose.foundation.layout.Arrangement.Vertical?,
    horizontalAlignment: r1.e_2?,
    flingBehavior: androidx.compose.foundation.gestures.FlingBehavior?,
    userScrollEnabled: Boolean,
    overscrollEffect: androidx.compose.foundation.OverscrollEffect?,
    content: i9.c_2<androidx.compose.foundation.lazy.LazyListScope, Unit>,
    composer: b1.n0_2,
    changed: Int,
    defaults: Int,
) = d0.ComposeCalls.lazyColumn(
    modifier, state, contentPadding, verticalArrangement, horizontalAlignment, flingBehavior, userScrollEnabled,
    overscrollEffect, content, composer, changed, defaults,
)

/**
 * Draws one row marker of a stop timeline: a 24-wide box of the given height with a connecting
 * line and a dot. The dot follows the first matching case: current stop (16, accent), visited (8,
 * filled), first stop (14, accent), last stop (14, lastStopColor), otherwise a 12 dot with the
 * highlight or default outline.
 */
fun StopTimelineItem(
    index: Int,
    count: Int,
    isCurrent: Boolean,
    isVisited: Boolean,
    isHighlighted: Boolean,
    lastStopColor: Long,
    highlightColor: Long,
    height: Int,
    composer: b1.n0_2,
    changed: Int,
) {
    composer.d0(1035485203)
    // Slots in order: index, count, isCurrent, isVisited, isHighlighted, lastStopColor,
    // highlightColor, height. Each slot takes the 4 pattern when composer reports a change and the
    // 2 pattern otherwise.
    var dirty = if ((changed and 6) == 0) (if (composer.d(index)) 4 else 2) or changed else changed
    if ((changed and 0x30) == 0) dirty = dirty or (if (composer.d(count)) 32 else 16)
    if ((changed and 0x180) == 0) dirty = dirty or (if (composer.g(isCurrent)) 256 else 128)
    if ((changed and 0xc00) == 0) dirty = dirty or (if (composer.g(isVisited)) 2048 else 1024)
    if ((changed and 0x6000) == 0) dirty = dirty or (if (composer.g(isHighlighted)) 16384 else 8192)
    if ((0x30000 and changed) == 0) dirty = dirty or (if (composer.e(lastStopColor)) 131072 else 65536)
    if ((0x180000 and changed) == 0) dirty = dirty or (if (composer.e(highlightColor)) 1048576 else 524288)
    if ((changed and 0xc00000) == 0) dirty = dirty or (if (composer.d(height)) 8388608 else 4194304)
    // Skipped only when bit 0 is clear and every slot sampled by 0x492493 carries its 2-valued bit
    // (pattern 0x492492), meaning no argument was reported changed.
    if (composer.S(dirty and 1, (dirty and 0x492493) != 4793490)) {
        val colors = composer.j(Theme.LocalColors) as AppColors
        val modifierCompanion = r1.l_2.a
        // Width is fixed at 24 and height comes from the height argument as a float.
        val boxModifier = b0.i2_2.e(b0.i2_2.l(modifierCompanion, 24f), height.toFloat())
        val measurePolicy = b0.v_2.d(r1.b_2.h, false)
        val compositeKey = composer.T.hashCode()
        val localMap = composer.l()
        val materialized = r1.a_2.c(composer, boxModifier)
        val nodeConstructor = s2.g_2.b
        composer.f0()
        if (composer.S) {
            composer.k(nodeConstructor)
        } else {
            composer.p0()
        }
        b1.u_2.J(composer, s2.g_2.f, measurePolicy)
        b1.u_2.J(composer, s2.g_2.e, localMap)
        b1.u_2.J(composer, s2.g_2.g, compositeKey)
        b1.u_2.F(composer, s2.g_2.h)
        b1.u_2.J(composer, s2.g_2.d, materialized)
        val lineColor = y1.t_2.c(0.55f, Palette.timeline)
        val fillMaxSize = b0.i2_2.c
        // The line drawer depends only on index and count, so it is rebuilt only when slot 0 or
        // slot 1 holds the 4 pattern, or when nothing is stored yet. lineColor is built inside
        // from constants, so it does not need a key.
        val keysChanged = (if ((dirty and 0xe) == 4) 1 else 0) or (if ((dirty and 0x70) == 32) 1 else 0)
        var drawLine = composer.P()
        if (keysChanged != 0 || drawLine === b1.n_2.a) {
            drawLine = TimelineLineDrawer(index, count, lineColor)
            composer.m0(drawLine)
        }
        // The drawer fills the whole box, so the line covers the row's full height behind the dot.
        v.n_2.b(6, composer, drawLine as i9.c_2<androidx.compose.ui.graphics.drawscope.DrawScope, Unit>, fillMaxSize)
        val rectangle = y1.y_2.b
        // Current is checked before visited, so a stop that is both is drawn as current.
        if (isCurrent) {
            composer.b0(2009203492)
            val dotModifier = b0.i2_2.i(modifierCompanion, 16f)
            val circle = i0.e_2.a
            b0.v_2.a(v.n_2.g(v.n_2.e(v1.g_2.b(dotModifier, circle), colors.accent, rectangle), 2.5f, y1.t_2.c, circle), composer, 0)
            composer.p(false)
        } else if (isVisited) {
            composer.b0(2009207609)
            b0.v_2.a(v.n_2.e(v1.g_2.b(b0.i2_2.i(modifierCompanion, 8f), i0.e_2.a), Theme.visitedStopColor, rectangle), composer, 0)
            composer.p(false)
        } else if (index == 0) {
            composer.b0(2009210436)
            val dotModifier = b0.i2_2.i(modifierCompanion, 14f)
            val circle = i0.e_2.a
            b0.v_2.a(v.n_2.g(v.n_2.e(v1.g_2.b(dotModifier, circle), colors.accent, rectangle), 2.5f, y1.t_2.c, circle), composer, 0)
            composer.p(false)
        } else if (index == count - 1) {
            composer.b0(2009214717)
            val dotModifier = b0.i2_2.i(modifierCompanion, 14f)
            val circle = i0.e_2.a
            b0.v_2.a(v.n_2.g(v.n_2.e(v1.g_2.b(dotModifier, circle), lastStopColor, rectangle), 2.5f, y1.t_2.c, circle), composer, 0)
            composer.p(false)
        } else {
            // Only middle stops use isHighlighted; for the other cases the flag has no effect.
            composer.b0(2009218638)
            val dotModifier = b0.i2_2.i(modifierCompanion, 12f)
            val circle = i0.e_2.a
            b0.v_2.a(
                v.n_2.g(
                    v.n_2.e(v1.g_2.b(dotModifier, circle), y1.t_2.c, rectangle),
                    2.5f,
                    if (isHighlighted) highlightColor else Palette.stopFill,
                    circle,
                ),
                composer,
                0,
            )
            composer.p(false)
        }
        composer.p(true)
    } else {
        composer.V()
    }
    val scope = composer.t()
    if (scope != null) {
        // The restart record keeps all eight inputs plus changed.
        scope.d = StopTimelineItemRestart(index, count, isCurrent, isVisited, isHighlighted, lastStopColor, highlightColor, height, changed)
    }
}

/**
 * Builds one caption line from an optional camera-data credit and the fixed map credit, joined by
 * " · ", and draws it in the given color.
 */
fun RouteCamsCaption(data: RouteData, color: Long, composer: b1.n0_2, changed: Int) {
    composer.d0(109191158)
    // Only data and color are checked, in slots 0 and 1.
    val dirty = changed or (if (composer.h(data)) 4 else 2) or (if (composer.e(color)) 32 else 16)
    if (composer.S(dirty and 1, (dirty and 0x13) != 18)) {
        // The credit text is built from data.camsSrc before the checks below; an empty result or
        // an empty camera list drops it.
        var attribution: String? = r9.m_2.p1(data.camsSrc).toString()
        val length = attribution!!.length
        val noAttribution: String? = null
        // With no credit, only the map credit line remains in the array.
        if (length <= 0 || data.cams.isEmpty()) {
            attribution = null
        }
        // The trailing 62 and the three nulls are passed to v8.m_2.O0 as they stand; " · " is the
        // joiner.
        val caption = v8.m_2.O0(
            v8.k.f0(
                arrayOf(
                    if (attribution != null) "Dati telecamere: $attribution" else noAttribution,
                    "Cartina: \u00a9 OpenStreetMap",
                ),
            ),
            " \u00b7 ", null, null, null, 62,
        )
        val style = TextStyles.caption
        val fillWidth = b0.i2_2.c(r1.l_2.a, 1.0f)
        val horizontalPadding = 20f
        // Padding is 20 on both sides, 16 on top and 8 at the bottom; the color's flags move from
        // slot 1 into the slot the text call expects through shl 3.
        y0.d0_2.b(
            caption, b0.b_2.x(fillWidth, horizontalPadding, 16f, horizontalPadding, 8f), color, null, 0L, 0L, null, null,
            0L, 2, false, 2, 0, null, style, composer, dirty shl 3 and 0x380, 12607872, 110584,
        )
    } else {
        composer.V()
    }
    val scope = composer.t()
    if (scope != null) {
        scope.d = RouteCamsCaptionRestart(data, color, changed)
    }
}

/**
 * Renders the route's stop list as a full column: system-bar setup, a header with a close action,
 * a row with an optional line badge and title texts, a divider, and the stop list filling the
 * remaining height. It skips only when no input was reported changed, and stores a restart record
 * either way.
 */
fun RouteDetailsSection(
    data: RouteData,
    ui: DriveUiState,
    isUrban: Boolean,
    times: ArrayList<*>,
    timesSource: String,
    estimatedTimes: Boolean,
    onClose: i9.a_2<Unit>,
    composer: b1.n0_2,
    changed: Int,
) {
    composer.d0(-1198052273)
    // Slots in order: data, ui, isUrban, times, timesSource, estimatedTimes, onClose.
    var dirty = if ((changed and 6) == 0) (if (composer.h(data)) 4 else 2) or changed else changed
    if ((changed and 0x30) == 0) dirty = dirty or (if (composer.h(ui)) 32 else 16)
    if ((changed and 0x180) == 0) dirty = dirty or (if (composer.g(isUrban)) 256 else 128)
    if ((changed and 0xc00) == 0) dirty = dirty or (if (composer.h(times)) 2048 else 1024)
    if ((changed and 0x6000) == 0) dirty = dirty or (if (composer.f(timesSource)) 16384 else 8192)
    if ((0x30000 and changed) == 0) dirty = dirty or (if (composer.g(estimatedTimes)) 131072 else 65536)
    if ((0x180000 and changed) == 0) dirty = dirty or (if (composer.h(onClose)) 1048576 else 524288)
    // 599186 is 0x92492, the pattern where every sampled slot carries its 2-valued bit and bit 0
    // is clear.
    if (composer.S(dirty and 1, (0x92493 and dirty) != 599186)) {
        val colors = composer.j(Theme.LocalColors) as AppColors
        val dark = colors.dark
        // The system-bars action is rebuilt when the theme's dark flag or ui changes.
        val backKeysChanged = composer.g(dark) or composer.h(ui)
        var systemBarsAction = composer.P()
        val empty = b1.n_2.a
        if (backKeysChanged || systemBarsAction === empty) {
            systemBarsAction = SystemBarsAction(dark, ui, 1)
            composer.m0(systemBarsAction)
        }
        SheetChrome.SystemBarsEffect(0L, systemBarsAction as i9.a_2<Unit>, composer, 0, 1)
        // Times count as estimated when some stop has a time and they aren't purely official.
        val hasEstimatedTimes = times.isNotEmpty() && times.any { (it as String?) != null } &&
            data.stops.size > 2 && (timesSource != "official" || estimatedTimes)
        // The counts and colors are computed once and shared by the header texts and the list
        // content below.
        val stopCount = data.stops.size
        val titleColor = if (dark) colors.textPrimary else Palette.textPrimary
        val subtitleColor = if (dark) colors.textSecondary else Palette.textSecondary
        val fillMaxSize = b0.i2_2.c
        val background = if (dark) colors.background else Palette.background
        val rectangle = y1.y_2.b
        val backgroundModifier = v.n_2.e(fillMaxSize, background, rectangle)
        val rememberedSource = composer.P()
        // The interaction source is read from the slot, or obtained from t0.h_2.j when the slot is
        // empty.
        val interactionSource = (if (rememberedSource === empty) t0.h_2.j(composer) else rememberedSource) as z.k
        var consumeClick = composer.P()
        // The click handler a5.g_2(9) is created on first composition and reused, so the clickable
        // modifier keeps the same handler object.
        if (consumeClick === empty) {
            consumeClick = a5.g_2(9)
            composer.m0(consumeClick)
        }
        val clickableModifier = v.n_2.i(backgroundModifier, interactionSource, null, null, null, consumeClick as i9.a_2<Unit>, 28)
        val topArrangement = b0.n_2.b
        val startAlignment = r1.b_2.p
        val columnPolicy = b0.e0_2.a(topArrangement, startAlignment, composer, 0)
        val columnKey = composer.T.hashCode()
        val columnLocalMap = composer.l()
        val columnMaterialized = r1.a_2.c(composer, clickableModifier)
        val nodeConstructor = s2.g_2.b
        // Column node: policy, local map, composite key, resume point and modifier are set in this
        // fixed order; the row and text column below repeat it.
        composer.f0()
        if (composer.S) {
            composer.k(nodeConstructor)
        } else {
            composer.p0()
        }
        val setMeasurePolicy = s2.g_2.f
        b1.u_2.J(composer, setMeasurePolicy, columnPolicy)
        val setLocalMap = s2.g_2.e
        b1.u_2.J(composer, setLocalMap, columnLocalMap)
        val setCompositeKey = s2.g_2.g
        b1.u_2.J(composer, setCompositeKey, columnKey)
        val setResumePoint = s2.g_2.h
        b1.u_2.F(composer, setResumePoint)
        val setModifier = s2.g_2.d
        b1.u_2.J(composer, setModifier, columnMaterialized)
        // onClose's flags move from bits 18-20 into the header's slot 1 through shr 15 and 0x70.
        SheetChrome.SheetHeader("Fermate e orari", onClose, null, "Chiudi fermate e orari", composer, (dirty shr 15 and 0x70) or 0xc06, 4)
        var line = data.line
        // When r9.m_2.W0(line) holds, data.ref replaces the line for the badge and subtitle
        // checks.
        if (r9.m_2.W0(line)) {
            line = data.ref
        }
        val modifierCompanion = r1.l_2.a
        val rowModifier = b0.b_2.v(b0.i2_2.c(modifierCompanion, 1.0f), 20f, 16f)
        val centerVertically = r1.b_2.n
        val rowPolicy = b0.b2_2.a(b0.n_2.a, centerVertically, composer, 48)
        val rowKey = composer.T.hashCode()
        val rowLocalMap = composer.l()
        val rowMaterialized = r1.a_2.c(composer, rowModifier)
        composer.f0()
        if (composer.S) {
            composer.k(nodeConstructor)
        } else {
            composer.p0()
        }
        b1.u_2.J(composer, setMeasurePolicy, rowPolicy)
        b1.u_2.J(composer, setLocalMap, rowLocalMap)
        t0.h_2.l(rowKey, composer, setCompositeKey, composer, setResumePoint)
        b1.u_2.J(composer, setModifier, rowMaterialized)
        // No badge is drawn for "TRASF" or when W0 still holds after the fallback; the empty group
        // keeps the group structure the same on both branches.
        if (!r9.m_2.W0(line) && line != "TRASF") {
            composer.b0(1737005527)
            LineBadges.LineBadge(line, null, if (isUrban) LineBadgeStyle.Urban else LineBadgeStyle.Arriva, null, composer, 0, 10)
            b0.b_2.f(composer, b0.i2_2.l(modifierCompanion, 12f))
            composer.p(false)
        } else {
            composer.b0(1737149677)
            composer.p(false)
        }
        val weight = 1.0f.toDouble()
        if (!(weight > 0.0)) {
            c0.a_2.a("invalid weight; must be greater than zero")
        }
        // Weight 1.0 with true lets the title column take the row's leftover width after the badge
        // and spacer.
        val weightModifier = b0.r1_2(1.0f, true)
        val textColumnPolicy = b0.e0_2.a(topArrangement, startAlignment, composer, 0)
        val textColumnKey = composer.T.hashCode()
        val textColumnLocalMap = composer.l()
        val textColumnMaterialized = r1.a_2.c(composer, weightModifier)
        composer.f0()
        if (composer.S) {
            composer.k(nodeConstructor)
        } else {
            composer.p0()
        }
        b1.u_2.J(composer, setMeasurePolicy, textColumnPolicy)
        b1.u_2.J(composer, setLocalMap, textColumnLocalMap)
        t0.h_2.l(textColumnKey, composer, setCompositeKey, composer, setResumePoint)
        b1.u_2.J(composer, setModifier, textColumnMaterialized)
        val title = data.title
        // The title falls back to data.lineName when W0 holds for data.title.
        HeaderTexts.Title(TitleFormatter.format(if (r9.m_2.W0(title)) data.lineName else title), TextStyles.title, titleColor, null, null, composer, 48, 24)
        if (stopCount > 0) {
            composer.b0(-1624430337)
            // Direction text comes from matching data.direction against "R" through r9.t_2.J0.
            val direction = if (r9.t_2.J0(data.direction, "R", false)) "Ritorno" else "Andata"
            // Exactly one stop gives "1 fermata"; any other count goes through t0.h_2.e with "
            // fermate".
            val stopsLabel = if (stopCount == 1) "1 fermata" else t0.h_2.e(stopCount, " fermate")
            // For "TRASF" the subtitle is a fixed text; otherwise direction, stop count and, when
            // times are estimated, "orari stimati" are joined with " · ".
            y0.d0_2.b(
                if (line == "TRASF") {
                    "Partenza \u2192 arrivo"
                } else {
                    v8.m_2.O0(
                        v8.k.f0(arrayOf(direction, stopsLabel, if (hasEstimatedTimes) "orari stimati" else null)),
                        " \u00b7 ", null, null, null, 62,
                    )
                },
                null, subtitleColor, null, 0L, 0L, null, null, 0L, 2, false, 1, 0, null, TextStyles.caption, composer, 0,
                12607872, 110586,
            )
            composer.p(false)
        } else {
            composer.b0(-1623995965)
            composer.p(false)
        }
        val stale = data.stale
        val asOf = data.asOf
        // The update label is rebuilt only when stale or asOf change, or when nothing is stored
        // yet.
        val updateKeysChanged = composer.g(stale) or composer.f(asOf)
        var rememberedUpdate = composer.P()
        if (updateKeysChanged || rememberedUpdate === empty) {
            val staleNow = data.stale
            val asOfNow = data.asOf
            // The current time is read only when the label is rebuilt, so the shown text does not
            // change just because time passes.
            rememberedUpdate = UpdateLabels.formatUpdatedAt(System.currentTimeMillis(), asOfNow, staleNow)
            composer.m0(rememberedUpdate)
        }
        val updatedText = rememberedUpdate as String
        // An empty label adds no text; a group is still opened on both branches so the structure
        // matches.
        if (updatedText.length > 0) {
            composer.b0(-1623843135)
            y0.d0_2.b(
                updatedText, null, subtitleColor, null, 0L, 0L, null, null, 0L, 2, false, 1, 0, null, TextStyles.caption,
                composer, 0, 12607872, 110586,
            )
        } else {
            composer.b0(-1623748957)
        }
        composer.p(false)
        composer.p(true)
        composer.p(true)
        b0.v_2.a(
            v.n_2.e(b0.i2_2.e(b0.i2_2.c(modifierCompanion, 1.0f), 1f), if (dark) colors.divider else Palette.divider, rectangle),
            composer,
            0,
        )
        // A fresh list state is obtained for the list below.
        val listState = d0.b0_2.a(composer)
        if (!(weight > 0.0)) {
            c0.a_2.a("invalid weight; must be greater than zero")
        }
        val listModifier = Scrollbars.verticalScrollbar(b0.i2_2.c(b0.r1_2(1.0f, true), 1.0f), listState, 14)
        // The list content is rebuilt when any of these inputs change: data, ui, stopCount,
        // titleColor, subtitleColor or times.
        val contentKeysChanged = composer.h(data) or composer.h(ui) or composer.d(stopCount) or
            composer.e(titleColor) or composer.e(subtitleColor) or composer.h(times)
        var listContent = composer.P()
        if (contentKeysChanged || listContent === empty) {
            val stopList = StopListContent(data, ui, stopCount, titleColor, subtitleColor, times)
            composer.m0(stopList)
            listContent = stopList
        }
        // defaults 508 (0x1FC) marks state, padding, arrangement and the later parameters as
        // defaulted, so the false passed for userScrollEnabled is replaced by true on the default
        // path.
        RouteHeaderComposable(listModifier, listState, null, null, null, null, false, null, listContent as i9.c_2<androidx.compose.foundation.lazy.LazyListScope, Unit>, composer, 0, 508)
        composer.p(true)
    } else {
        composer.V()
    }
    val scope = composer.t()
    // The restart record keeps all seven inputs plus changed: RouteScreenContent (kind 1).
    if (scope != null) {
        scope.d = app.ui2.RouteScreenContent(data, ui, isUrban, times, timesSource, estimatedTimes, onClose, changed) as (androidx.compose.runtime.Composer, Int) -> Unit
    }
}

/**
 * Shows the active route either inline through RouteDetailsSection or as a sheet over a scrim.
 * With no route, it only stores a restart record and returns. Stop times are chosen for the return
 * or outbound trip and cached by route, trip and variant. Each exit stores its own
 * RouteScreenRestart, tagged 0, 1 or 2.
 */
fun RouteScreen(
    ui: DriveUiState,
    vm: DriveViewModel,
    cabin: CabinSettings,
    showAsSheet: Boolean,
    onClose: i9.a_2<Unit>,
    onEnd: i9.a_2<Unit>,
    composer: b1.n0_2,
    changed: Int,
) {
    val activeRoute = ui.activeRoute
    composer.d0(-423959259)
    val dirty = changed or (if (composer.h(ui)) 4 else 2) or (if (composer.h(vm)) 32 else 16)
    // Only ui and vm are checked; 74770 is 0x12412, the pattern where both slots carry their
    // 2-valued bit.
    if (composer.S(dirty and 1, (0x12413 and dirty) != 74770)) {
        val route = activeRoute.route
        var tripId = activeRoute.returnTripId
        // The early return happens before any group is opened, so nothing is emitted for a missing
        // route.
        if (route == null) {
            val scope = composer.t()
            if (scope != null) {
                scope.d = RouteScreenRestart(ui, vm, cabin, showAsSheet, onClose, onEnd, changed, 0)
            }
            return
        }
        ScreenEffects.Setup(composer, 0)
        val colors = composer.j(Theme.LocalColors) as AppColors
        val dark = colors.dark
        val view = composer.j(t2.m0_2.f) as View
        val isUrban = UrbanClassifier.isUrban(route)
        // The return trip's data is used only when it exists.
        val useReturnTrip = r9.t_2.J0(route.direction, "R", false) && !r9.m_2.W0(tripId)
        // Any route that does not qualify as a return trip falls back to the outbound trip id,
        // even when a return id exists.
        if (!useReturnTrip) {
            tripId = activeRoute.outboundTripId
        }
        // The variant follows the same choice as the trip id, so times always use a matching pair.
        val variant = if (useReturnTrip) activeRoute.returnVariant else activeRoute.outboundVariant
        // StopTimes.compute runs again only when route, trip id or variant change.
        val timesKeysChanged = composer.f(route) or composer.f(tripId) or composer.f(variant)
        var rememberedTimes = composer.P()
        val empty = b1.n_2.a
        if (timesKeysChanged || rememberedTimes === empty) {
            rememberedTimes = StopTimes.compute(route, tripId, variant)
            composer.m0(rememberedTimes)
        }
        val stopTimes = rememberedTimes as StopTimesResult
        val times = stopTimes.times
        val timesSource = stopTimes.source
        // Inline mode hands off entirely and returns after storing restart tag 1.
        if (!showAsSheet) {
            composer.b0(1329661875)
            // ui's slot moves from bits 0-2 to bits 3-5 through shl 3 and 0x70, which is ui's slot
            // in RouteDetailsSection; 0x180000 fills onClose's slot.
            RouteDetailsSection(route, ui, isUrban, times, timesSource, stopTimes.estimated, onClose, composer, (dirty shl 3 and 0x70) or 0x180000)
            composer.p(false)
            val scope = composer.t()
            if (scope != null) {
                scope.d = RouteScreenRestart(ui, vm, cabin, showAsSheet, onClose, onEnd, changed, 1)
            }
            return
        }
        composer.b0(1329732989)
        composer.p(false)
        // Same estimated-times rule as RouteDetailsSection, applied to this route's times.
        val hasEstimatedTimes = times.isNotEmpty() && times.any { (it as String?) != null } &&
            route.stops.size > 2 && (timesSource != "official" || stopTimes.estimated)
        val stopCount = route.stops.size
        val titleColor = if (dark) colors.textPrimary else Palette.textPrimary
        val subtitleColor = if (dark) colors.textSecondary else Palette.textSecondary
        val listState = d0.b0_2.a(composer)
        // The scroll effect is rebuilt when the list state or ui changes and is started through
        // b1.u_2.f with u8.a0_2.a.
        val effectKeysChanged = composer.f(listState) or composer.h(ui)
        var scrollEffect = composer.P()
        if (effectKeysChanged || scrollEffect === empty) {
            scrollEffect = ListScrollEffect(listState, ui, null, 22)
            composer.m0(scrollEffect)
        }
        b1.u_2.f(composer, scrollEffect as i9.e_2<*, *, *>, u8.a0_2.a)
        // The scrim covers the whole screen, and its click handler is onClose.
        val scrimModifier = v.n_2.e(b0.i2_2.c, colors.scrim, y1.y_2.b)
        val rememberedScrimSource = composer.P()
        val dismissModifier = v.n_2.i(
            scrimModifier,
            (if (rememberedScrimSource === empty) t0.h_2.j(composer) else rememberedScrimSource) as z.k,
            null, null, null, onClose, 28,
        )
        // Box node for the scrim, built in the same policy, map, key, resume-point and modifier
        // order as the other nodes.
        val boxPolicy = b0.v_2.d(r1.b_2.d, false)
        val boxKey = composer.T.hashCode()
        val boxLocalMap = composer.l()
        val boxMaterialized = r1.a_2.c(composer, dismissModifier)
        val nodeConstructor = s2.g_2.b
        composer.f0()
        if (composer.S) {
            composer.k(nodeConstructor)
        } else {
            composer.p0()
        }
        b1.u_2.J(composer, s2.g_2.f, boxPolicy)
        b1.u_2.J(composer, s2.g_2.e, boxLocalMap)
        b1.u_2.J(composer, s2.g_2.g, boxKey)
        b1.u_2.F(composer, s2.g_2.h)
        b1.u_2.J(composer, s2.g_2.d, boxMaterialized)
        val boxScope = b0.a0_2.a
        val bottomCenter = r1.b_2.k
        // The sheet is placed at bottom center of the box, fills the width, and gets 0.85 through
        // b0.i2_2.a.
        val sheetBase = b0.i2_2.a(b0.i2_2.c(boxScope.a(r1.l_2.a, bottomCenter), 1.0f), 0.85f)
        val rememberedSheetSource = composer.P()
        val sheetSource = (if (rememberedSheetSource === empty) t0.h_2.j(composer) else rememberedSheetSource) as z.k
        var consumeClick = composer.P()
        if (consumeClick === empty) {
            consumeClick = a5.g_2(9)
            composer.m0(consumeClick)
        }
        val sheetModifier = v.n_2.i(sheetBase, sheetSource, null, null, null, consumeClick as i9.a_2<Unit>, 28)
        val corner = Dimens.sheetCornerRadius
        // Dark theme passes colors.surface and 0f, light passes y1.t_2.c and 24f; the sheet's
        // content lambda is keyed by 795916836 and captures everything the sheet draws.
        y0.z_2.a(
            sheetModifier,
            i0.e_2.b(corner, corner),
            if (dark) colors.surface else y1.t_2.c,
            if (dark) 0f else 24f,
            null,
            l1.l_2.d(
                795916836,
                RouteSheetContent(
                    subtitleColor, dark, colors, listState, route, ui, stopCount, view, vm, titleColor, times, isUrban,
                    onClose, hasEstimatedTimes, onEnd,
                ),
                composer,
            ),
            composer,
            88,
        )
        composer.p(true)
    } else {
        composer.V()
    }
    // Normal exit: stores restart tag 2 when there is a scope.
    val scope = composer.t() ?: return
    scope.d = RouteScreenRestart(ui, vm, cabin, showAsSheet, onClose, onEnd, changed, 2)
}

