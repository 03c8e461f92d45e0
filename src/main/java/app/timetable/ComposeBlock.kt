/*
 * Runs one of many lambda bodies chosen by caseIndex. Each body reads the three captured values
 * arg0, arg1 and arg2 and the two call arguments, after casting them to the types that branch
 * expects. Most branches take a composer in p1: some hand straight off to another composable,
 * while others check the change flags in p2, emit nested row, column and box nodes, and keep
 * callback objects in composer slots so they are rebuilt only when their inputs change. Case 8 is
 * instead a position handler taking latitude and longitude, which measures distance along the
 * current route with the captured ProfileInterpolator and pushes the result into the map style.
 * The else branch accumulates float deltas into a shared Ref.FloatRef, so that branch depends on
 * calls reaching it in sequence. Every branch returns Unit, and a captured value of the wrong type
 * fails at its cast.
 */
package app.timetable

import b1.*
import android.view.View
import androidx.datastore.preferences.protobuf.j0_2
import app.drive.DriveCallbacks
import app.drive.DriveState
import app.drive.DriveViewModel
import app.guidance.GuidanceStep
import app.guidance.ProfileInterpolator
import app.map.ChipLists
import app.map.InstructionCards
import app.map.MapCallbacks
import app.map.MapLabels
import app.map.RouteLayers
import app.theme.SpacingTokens
import app.theme.TextStyles
import app.theme.ThemeColors
import app.ui.ButtonStyles
import app.ui.Buttons
import app.ui.DriveScreens
import app.ui.IconStyles
import app.ui.InputRows
import app.ui.LineBadges
import app.ui.RunComponents
import app.ui.SheetScaffolds
import app.ui.TextEditors
import app.ui.UiCallbacks
import app.ui.UiColors
import app.update.UpdateUiState
import app.widgets.CardLayouts
import app.widgets.ListRows
import app.dispatch.b2_2
import app.dispatch.d2_2
import app.dispatch.e0_2
import app.dispatch.f0_2
import app.dispatch.i2_2
import app.dispatch.m1_2
import app.dispatch.o2
import app.dispatch.r1_2
import app.dispatch.v_2
import app.recompose.a2_2
import app.recompose.f3_2
import app.recompose.k1_2
import app.recompose.n0_2
import com.mapbox.maps.MapView
import mapping.r0_2
import it.arriva.pilot.data.HistRun
import it.arriva.pilot.data.LineLabel
import it.arriva.pilot.data.RouteData
import kotlin.jvm.internal.Ref
import app.selection.q0_2
import x.e2_2
import x.g2_2
import y0.d0_2
import y1.y_2

/**
 * Shared body for several composable and callback lambdas; [caseIndex] selects which one runs
 * with the captured [arg0], [arg1] and [arg2].
 */
class ComposeBlock(
    @JvmField val arg0: Any?,
    @JvmField val arg1: Any?,
    @JvmField val arg2: Any?,
    @JvmField val caseIndex: Int,
) : (Any?, Any?) -> Any? {

    /**
     * The extra Int is discarded and only the last parameter becomes caseIndex, so ComposeBlock(a,
     * b, c, 0, 5) behaves exactly like ComposeBlock(a, b, c, 5).
     */
    constructor(arg0: Any?, arg1: Any?, arg2: Any?, unused: Int, caseIndex: Int) : this(arg0, arg1, arg2, caseIndex)

    /**
     * Parameters are rotated on the way in and caseIndex is fixed at 10: ComposeBlock(x, y, z, 0)
     * stores arg0 = y, arg1 = z and arg2 = x. Case 10 reads arg2 first, so x, y and z still reach
     * SheetScaffold in the order written here. The trailing Int is ignored.
     */
    constructor(arg2: l1.g_2, arg0: l1.g_2, arg1: l1.g_2, unused: Int) : this(arg0, arg1, arg2, 10)

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?): Any? {
        // Any caseIndex outside 0 to 17, negative values included, reaches the else branch, which
        // then requires arg0 to be a Ref.FloatRef.
        when (caseIndex) {
            0 -> {
                val source = arg0 as a5.n_2
                val item = arg1 as TimetableItem
                val content = arg2 as l1.g_2
                val composer = p1 as n0_2
                // p2 is not read here; the last argument comes from b1.u_2.L(385) rather than from
                // caller flags. Cases 1, 3, 4, 9, 10, 11, 13, 14, 16 and 17 follow the same
                // pattern with their own constants.
                CardLayouts.CardContainer(source, item, content, composer, b1.u_2.L(385))
            }
            1 -> {
                val modifier = arg0 as r1.o_2
                val state = arg1 as q0_2
                val content = arg2 as l1.g_2
                val composer = p1 as n0_2
                j0.s0_2.f(modifier, state, content, composer, b1.u_2.L(385))
            }
            2 -> {
                val onClick = arg0 as () -> Unit
                val run = arg1 as HistRun
                val note = arg2 as String
                val composer = p1 as n0_2
                val changed = p2 as Int
                // Only the low two bits of changed are used, and the body is skipped only when
                // composer.S(forceFlag, shouldCompose) is false. For example, changed = 2 gives
                // shouldCompose false and forceFlag 0; changed = 3 gives true and 1; changed = 0
                // gives true and 0. Cases 5, 6, 7, 12 and 15 run the same test.
                val shouldCompose = (changed and 3) != 2
                val forceFlag = changed and 1
                if (composer.S(forceFlag, shouldCompose)) {
                    val role = a3.j_2(0)
                    val root = r1.l_2.a
                    // onClick and role go into this outermost row modifier only, and no inner
                    // element receives onClick. The result is then passed through b0.b_2.n with
                    // m1_2.Min and through b0.b_2.u with 16f, in that order.
                    val rowModifier = b0.b_2.u(b0.b_2.n(v.n_2.j(root, false, null, role, onClick, 11), m1_2.Min), 16f)
                    val centerVertically = r1.b_2.m
                    val horizontalStart = b0.n_2.a
                    // Everything the node needs is gathered before composer.f0(): the policy, the
                    // key hash from composer.T, the composer.l() map and the modifier materialized
                    // by r1.a_2.c. The node is then created with composer.k(createNode) when
                    // composer.S is true; otherwise composer.p0() runs instead.
                    val rowPolicy: d2_2 = b2_2.a(horizontalStart, centerVertically, composer, 48)
                    val keyHash = composer.T.hashCode()
                    val localMap: a2_2 = composer.l()
                    val materialized = r1.a_2.c(composer, rowModifier)
                    val createNode = s2.g_2.b
                    composer.f0()
                    if (composer.S) {
                        composer.k(createNode)
                    } else {
                        composer.p0()
                    }
                    val setMeasurePolicy = s2.g_2.f
                    // The setters run in a fixed order: measure policy, local map, key hash
                    // followed by b1.u_2.F with applyKeyHash, then modifier. Every node in this
                    // file repeats this sequence, except that nested nodes replace the key-hash
                    // pair with one d8.a_2.u call.
                    b1.u_2.J(composer, setMeasurePolicy, rowPolicy)
                    val setLocalMap = s2.g_2.e
                    b1.u_2.J(composer, setLocalMap, localMap)
                    val setKeyHash = s2.g_2.g
                    b1.u_2.J(composer, setKeyHash, keyHash)
                    val applyKeyHash = s2.g_2.h
                    b1.u_2.F(composer, applyKeyHash)
                    val setModifier = s2.g_2.d
                    b1.u_2.J(composer, setModifier, materialized)
                    val dep = run.dep
                    // A missing departure or arrival becomes an empty string, so StopsLine always
                    // receives non-null text.
                    val departure = dep ?: ""
                    val arr = run.arr
                    RunComponents.StopsLine(departure, arr ?: "", false, null, composer, 384, 8)
                    val spacing = 12f
                    // The same 12f spacing sits on both sides of the divider, which is sized from
                    // root with 1f before UiColors.divider is applied.
                    b0.b_2.f(composer, i2_2.l(root, spacing))
                    v_2.a(v.n_2.e(i2_2.a(i2_2.l(root, 1f), 1.0f), UiColors.divider, y_2.b), composer, 6)
                    b0.b_2.f(composer, i2_2.l(root, spacing))
                    if (!(1.0f > 0.0)) {
                        c0.a_2.a("invalid weight; must be greater than zero")
                    }
                    // The middle column uses this r1_2(1.0f, true) modifier instead of root. The
                    // sigla text inside builds a fresh r1_2(1.0f, true) of its own.
                    val columnWeight = r1_2(1.0f, true)
                    val columnPolicy: f0_2 = e0_2.a(b0.n_2.b, r1.b_2.p, composer, 0)
                    val columnKeyHash = composer.T.hashCode()
                    val columnLocalMap: a2_2 = composer.l()
                    val columnModifier = r1.a_2.c(composer, columnWeight)
                    composer.f0()
                    if (composer.S) {
                        composer.k(createNode)
                    } else {
                        composer.p0()
                    }
                    b1.u_2.J(composer, setMeasurePolicy, columnPolicy)
                    b1.u_2.J(composer, setLocalMap, columnLocalMap)
                    // d8.a_2.u receives the same key hash, setKeyHash and applyKeyHash that the
                    // separate J and F calls received for the outer row.
                    d8.a_2.u(columnKeyHash, composer, setKeyHash, composer, applyKeyHash)
                    b1.u_2.J(composer, setModifier, columnModifier)
                    // This inner row is nested in the column. r1.b_2.n replaces the r1.b_2.m
                    // alignment of the outer row, and its modifier is plain root.
                    val innerRowPolicy: d2_2 = b2_2.a(horizontalStart, r1.b_2.n, composer, 48)
                    val innerKeyHash = composer.T.hashCode()
                    val innerLocalMap: a2_2 = composer.l()
                    val innerModifier = r1.a_2.c(composer, root)
                    composer.f0()
                    if (composer.S) {
                        composer.k(createNode)
                    } else {
                        composer.p0()
                    }
                    b1.u_2.J(composer, setMeasurePolicy, innerRowPolicy)
                    b1.u_2.J(composer, setLocalMap, innerLocalMap)
                    d8.a_2.u(innerKeyHash, composer, setKeyHash, composer, applyKeyHash)
                    b1.u_2.J(composer, setModifier, innerModifier)
                    // run.line is passed as is, while dep, arr and sigla are each null-defaulted
                    // to an empty string.
                    LineBadges.LineBadge(run.line, composer, 0)
                    val smallSpacing = 8f
                    b0.b_2.f(composer, i2_2.l(root, smallSpacing))
                    val sigla = run.sigla
                    val siglaText = sigla ?: ""
                    val labelStyle: r0_2 = TextStyles.label
                    val textColor = UiColors.text
                    if (!(1.0f > 0.0)) {
                        c0.a_2.a("invalid weight; must be greater than zero")
                    }
                    d0_2.b(siglaText, r1_2(1.0f, true), textColor, null, 0L, 0L, null, null, 0L, 2, false, 1, 0, null, labelStyle,
                        composer, 384, 12610944, 102392)
                    // This is the first of three composer.p(true) calls, one for each
                    // composer.f0() above, closing in reverse order: the inner row now, then the
                    // column, then the outer row.
                    composer.p(true)
                    if (note.length > 0) {
                        // Each branch opens its own group with a distinct key through composer.b0
                        // and closes it with composer.p(false), so both paths leave the group
                        // stack balanced. An empty note takes the second branch and emits neither
                        // the 4f spacer nor the caption; a non-empty note is shown in
                        // UiColors.textMuted.
                        composer.b0(1351389385)
                        b0.b_2.f(composer, i2_2.e(root, 4f))
                        val captionStyle: r0_2 = TextStyles.caption
                        d0_2.b(note, null, UiColors.textMuted, null, 0L, 0L, null, null, 0L, 2, false, 3, 0, null, captionStyle, composer, 384,
                            12607872, 110586)
                        composer.p(false)
                    } else {
                        composer.b0(1351576780)
                        composer.p(false)
                    }
                    composer.p(true)
                    b0.b_2.f(composer, i2_2.l(root, smallSpacing))
                    // The chevron sits after an 8f spacer at the end of the outer row, outside the
                    // column.
                    RunComponents.RowChevron(o2(), composer, 0, 0)
                    composer.p(true)
                } else {
                    // A skipped body emits nothing new and only calls composer.V().
                    composer.V()
                }
                return Unit
            }
            3 -> {
                val text = arg0 as String
                val onDismiss = arg1 as () -> Unit
                val onConfirm = arg2 as (Any?) -> Unit
                val composer = p1 as n0_2
                InputRows.LabeledInput(text, onDismiss, onConfirm, composer, b1.u_2.L(1))
            }
            4 -> {
                val updateState = arg0 as UpdateUiState
                val onUpdate = arg1 as () -> Unit
                val onDismiss = arg2 as () -> Unit
                val composer = p1 as n0_2
                RunComponents.UpdateBanner(updateState, onUpdate, onDismiss, composer, b1.u_2.L(1))
            }
            5 -> {
                val viewModel = arg0 as DriveViewModel
                val colors = arg1 as ThemeColors
                val state: f3_2<*> = arg2 as k1_2<*>
                val composer = p1 as n0_2
                val changed = p2 as Int
                val shouldCompose = (changed and 3) != 2
                val forceFlag = changed and 1
                if (composer.S(forceFlag, shouldCompose)) {
                    val spacing = 12f
                    val root = r1.l_2.a
                    // The row has no click handler of its own; only the Riprendi button and the
                    // Ignora box below receive callbacks.
                    val rowModifier = b0.b_2.x(root, 16f, spacing, 4f, spacing)
                    val centerVertically = r1.b_2.n
                    val rowPolicy: d2_2 = b2_2.a(b0.n_2.a, centerVertically, composer, 48)
                    val keyHash = composer.T.hashCode()
                    val localMap: a2_2 = composer.l()
                    val materialized = r1.a_2.c(composer, rowModifier)
                    val createNode = s2.g_2.b
                    composer.f0()
                    if (composer.S) {
                        composer.k(createNode)
                    } else {
                        composer.p0()
                    }
                    val setMeasurePolicy = s2.g_2.f
                    b1.u_2.J(composer, setMeasurePolicy, rowPolicy)
                    val setLocalMap = s2.g_2.e
                    b1.u_2.J(composer, setLocalMap, localMap)
                    val setKeyHash = s2.g_2.g
                    b1.u_2.J(composer, setKeyHash, keyHash)
                    val applyKeyHash = s2.g_2.h
                    b1.u_2.F(composer, applyKeyHash)
                    val setModifier = s2.g_2.d
                    b1.u_2.J(composer, setModifier, materialized)
                    // The warning bubble is the first child, followed by a 12f spacer and the text
                    // column built with r1_2(1.0f, true).
                    Buttons.IconBubble(w0.a_2.e(), null, null, IconStyles.warning, composer, 3072, 6)
                    b0.b_2.f(composer, i2_2.l(root, spacing))
                    if (!(1.0f > 0.0)) {
                        c0.a_2.a("invalid weight; must be greater than zero")
                    }
                    val columnWeight = r1_2(1.0f, true)
                    val columnPolicy: f0_2 = e0_2.a(b0.n_2.b, r1.b_2.p, composer, 0)
                    val columnKeyHash = composer.T.hashCode()
                    val columnLocalMap: a2_2 = composer.l()
                    val columnModifier = r1.a_2.c(composer, columnWeight)
                    composer.f0()
                    if (composer.S) {
                        composer.k(createNode)
                    } else {
                        composer.p0()
                    }
                    b1.u_2.J(composer, setMeasurePolicy, columnPolicy)
                    b1.u_2.J(composer, setLocalMap, columnLocalMap)
                    d8.a_2.u(columnKeyHash, composer, setKeyHash, composer, applyKeyHash)
                    b1.u_2.J(composer, setModifier, columnModifier)
                    val titleStyle: r0_2 = TextStyles.title
                    // The fixed title is drawn in colors.alert, the same colour used later for the
                    // close icon.
                    d0_2.b("GUIDA INTERROTTA", null, colors.alert, null, 0L, 0L, null, null, 0L, 2, false, 1, 0, null, titleStyle,
                        composer, 6, 24960, 110586)
                    // state.value is read three times and cast to DriveState each time. The line
                    // "TRASF" shows as "Trasferimento", and any other line goes through
                    // LineLabel.show. r9.t_2.J0 tested against "R" picks "Ritorno", otherwise
                    // "Andata", and the parts reach t0.h_2.g with " · " between them.
                    val subtitle = t0.h_2.g(if ((state.value as DriveState).trip.line == "TRASF")
                        "Trasferimento" else LineLabel.show((state.value as DriveState).trip.line), " \u00b7 ",
                        if (r9.t_2.J0((state.value as DriveState).trip.direction, "R", false)) "Ritorno" else "Andata")
                    val subtitleStyle: r0_2 = TextStyles.subtitle
                    d0_2.b(subtitle, null, UiColors.text, null, 0L, 0L, null, null, 0L, 2, false, 1, 0, null, subtitleStyle, composer, 0, 24960,
                        110586)
                    // This closes the text column; the outer row stays open for the button and the
                    // close box.
                    composer.p(true)
                    b0.b_2.f(composer, i2_2.l(root, 8f))
                    // A new DriveCallbacks(viewModel, 13) is built only when composer.h(viewModel)
                    // reports true or composer.P() returns the b1.n_2.a marker. In that case
                    // composer.m0 stores it; otherwise the object from composer.P() is passed on
                    // unchanged.
                    val viewModelChanged = composer.h(viewModel)
                    var onResume = composer.P()
                    val empty = b1.n_2.a
                    if (viewModelChanged || onResume === empty) {
                        onResume = DriveCallbacks(viewModel, 13)
                        composer.m0(onResume)
                    }
                    Buttons.AppButton("Riprendi", onResume as () -> Unit, null, ButtonStyles.primary, false, null, false, 0, null, composer, 3078, 500)
                    val ignoreSize = i2_2.i(root, 48f)
                    val role = a3.j_2(0)
                    // The ignore action has its own slot and its own composer.h(viewModel) check,
                    // and it is built with code 14 instead of 13.
                    val viewModelChangedAgain = composer.h(viewModel)
                    var onIgnore = composer.P()
                    if (viewModelChangedAgain || onIgnore === empty) {
                        onIgnore = DriveCallbacks(viewModel, 14)
                        composer.m0(onIgnore)
                    }
                    // onIgnore is attached to a 48f box built from root. The icon inside gets
                    // SpacingTokens.iconSize and the description "Ignora".
                    val ignoreModifier = v.n_2.j(ignoreSize, false, null, role, onIgnore as () -> Unit, 11)
                    val boxPolicy: q2.n0_2 = v_2.d(r1.b_2.h, false)
                    val boxKeyHash = composer.T.hashCode()
                    val boxLocalMap: a2_2 = composer.l()
                    val boxModifier = r1.a_2.c(composer, ignoreModifier)
                    composer.f0()
                    if (composer.S) {
                        composer.k(createNode)
                    } else {
                        composer.p0()
                    }
                    b1.u_2.J(composer, setMeasurePolicy, boxPolicy)
                    b1.u_2.J(composer, setLocalMap, boxLocalMap)
                    d8.a_2.u(boxKeyHash, composer, setKeyHash, composer, applyKeyHash)
                    b1.u_2.J(composer, setModifier, boxModifier)
                    val closeIcon: f2.f_2 = w0.b_2.c()
                    val iconColor = colors.alert
                    y0.i_2.b(closeIcon, "Ignora", i2_2.i(root, SpacingTokens.iconSize), iconColor, composer, 48)
                    // There are two closing calls: the box first, then the outer row.
                    composer.p(true)
                    composer.p(true)
                } else {
                    composer.V()
                }
                return Unit
            }
            6 -> {
                val viewModel = arg0 as DriveViewModel
                val onClose = arg1 as () -> Unit
                val state = arg2 as k1_2<*>
                val composer = p1 as n0_2
                val changed = p2 as Int
                if (composer.S(changed and 1, (changed and 3) != 2)) {
                    // This uses the non-short-circuit or, so all three checks run on every pass
                    // even after one already reports a change. Any true result rebuilds
                    // UiCallbacks with the same three inputs and code 1.
                    val inputsChanged = composer.f(onClose) or composer.f(state) or composer.h(viewModel)
                    var onBack = composer.P()
                    if (inputsChanged || onBack === b1.n_2.a) {
                        onBack = UiCallbacks(onClose, viewModel, state, 1)
                        composer.m0(onBack)
                    }
                    // onBack is the only callback given to DriveContent; onClose reaches it only
                    // through that UiCallbacks object.
                    DriveScreens.DriveContent(viewModel, onBack as () -> Unit, composer, 8)
                } else {
                    composer.V()
                }
                return Unit
            }
            7 -> {
                val title = arg0 as String
                val viewModel = arg1 as DriveViewModel
                val state: f3_2<*> = arg2 as k1_2<*>
                val composer = p1 as n0_2
                val changed = p2 as Int
                if (composer.S(changed and 1, (changed and 3) != 2)) {
                    // stopIndex is re-read from the current DriveState on every pass, whereas
                    // onClick is rebuilt only when the viewModel check or the marker test fires.
                    val stopIndex = (state.value as DriveState).progress.stopIndex
                    val viewModelChanged = composer.h(viewModel)
                    var onClick = composer.P()
                    if (viewModelChanged || onClick === b1.n_2.a) {
                        onClick = DriveCallbacks(viewModel, 27)
                        composer.m0(onClick)
                    }
                    ListRows.StopRow(title, stopIndex, onClick as () -> Unit, composer, 0)
                } else {
                    composer.V()
                }
                return Unit
            }
            8 -> {
                val viewModel = arg0 as DriveViewModel
                val tracker = arg1 as ProfileInterpolator
                val mapView = arg2 as MapView
                // This branch is not a composable: p1 and p2 are latitude and longitude as
                // Doubles. When the current DriveState has no route data, nothing happens.
                val latitude = p1 as Double
                val longitude = p2 as Double
                val state = viewModel.state.value
                val route: RouteData? = state.route.data
                if (route != null) {
                    val path = route.path
                    // fraction is multiplied by the total path length to give the distance where
                    // the vehicle is expected to be.
                    val fraction = state.progress.fraction
                    // Rebuild the cumulative distance tables when the route path changes.
                    if (tracker.path !== path) {
                        // The comparison is by identity. An equal but different list still
                        // triggers a rebuild, while the same instance keeps the cached tables
                        // across calls. lastValue is reset to -1.0 along with the new path.
                        tracker.path = path
                        tracker.lastValue = -1.0
                        // Entry 0 stays 0.0, and entry i holds the sum of segment lengths from
                        // point 0 to point i. Segment lengths are never negative, so the table is
                        // non-decreasing, which the binary search below relies on.
                        tracker.cumulativeMeters = DoubleArray(path.size)
                        val size = path.size
                        for (index in 1 until size) {
                            val meters = tracker.cumulativeMeters
                            val previous = index - 1
                            val base = meters[previous]
                            val from = path[previous]
                            val to = path[index]
                            val segment: Double
                            // Element 0 is treated as longitude and element 1 as latitude, and the
                            // x difference is scaled by the cosine of the start latitude. For
                            // example, going from (9.000, 45.0) to (9.001, 45.0) gives 0.001 ×
                            // 111320 × 0.7071 ≈ 78.7 with a y term of 0, so the segment adds about
                            // 78.7. Points with fewer than two elements add 0.
                            if (from.size >= 2 && to.size >= 2) {
                                val cos = Math.cos(Math.toRadians(from[1]))
                                segment = Math.hypot((to[0] - from[0]) * 111320.0 * cos,
                                    (to[1] - from[1]) * 111320.0)
                            } else {
                                segment = 0.0
                            }
                            meters[index] = base + segment
                        }
                        // This second table has the same size and is built the same way. Each step
                        // combines the longitude difference in radians with the difference of
                        // ln(tan(lat/2 + π/4)), the Mercator y value; 0.7853981633974483 is π/4.
                        // The sums are not in metres.
                        tracker.cumulativeMercator = DoubleArray(path.size)
                        val mercatorSize = path.size
                        for (index in 1 until mercatorSize) {
                            val mercator = tracker.cumulativeMercator
                            val previous = index - 1
                            val base = mercator[previous]
                            val from = path[previous]
                            val to = path[index]
                            val segment: Double
                            if (from.size >= 2 && to.size >= 2) {
                                val deltaLon = Math.toRadians(to[0] - from[0])
                                val toLat = Math.toRadians(to[1])
                                val two = 2.0
                                segment = Math.hypot(deltaLon,
                                    Math.log(Math.tan(toLat / two + 0.7853981633974483))
                                        - Math.log(Math.tan(Math.toRadians(from[1]) / two + 0.7853981633974483)))
                            } else {
                                segment = 0.0
                            }
                            mercator[index] = base + segment
                        }
                    }
                    // A total of 0.0 is used when v8.k.o0 yields null.
                    val last = v8.k.o0(tracker.cumulativeMeters)
                    val total: Double = last ?: 0.0
                    val progress: Number?
                    if (total <= 0.0) {
                        progress = null
                    } else if (fraction <= 0.0) {
                        progress = tracker.lineProgress(0.0, total)
                    } else if (fraction >= 1.0) {
                        progress = tracker.lineProgress(total, total)
                    } else {
                        // Snap the vehicle position to the nearest segment within 150 m of the expected distance.
                        val expected = fraction * total
                        // This is a lower-bound binary search: low ends at the first index whose
                        // cumulative distance is not below windowStart. For example, the table [0,
                        // 100, 250, 400, 600] with fraction 0.5 gives expected 300 and windowStart
                        // 150. That yields low = 2 and startIndex = 1, the segment from 100 to 250
                        // that contains 150.
                        val windowStart = expected - 150.0
                        var high = tracker.cumulativeMeters.size
                        var low = 0
                        while (low < high) {
                            val mid = (low + high) ushr 1
                            if (tracker.cumulativeMeters[mid] < windowStart) {
                                low = mid + 1
                                continue
                            }
                            high = mid
                        }
                        val startIndex = low - 1
                        // x differences use the scale from d8.a_2.a(latitude, 111320.0) at the
                        // vehicle's latitude, while y differences use 111320.0 directly.
                        val metersPerDegreeLon = d8.a_2.a(latitude, 111320.0)
                        var bestDistance = Double.MAX_VALUE
                        var bestAlong = -1.0
                        // startIndex is -1 when even entry 0 reaches windowStart, so the scan is
                        // clamped to start at segment 0. In the example above, the scan visits the
                        // segments starting at 100, 250 and 400, and stops at 600 because that
                        // exceeds expected + 150 = 450.
                        var segmentIndex = if (startIndex < 0) 0 else startIndex
                        while (segmentIndex < path.size - 1 && tracker.cumulativeMeters[segmentIndex] <= expected + 150.0) {
                            val from = path[segmentIndex]
                            val next = segmentIndex + 1
                            val to = path[next]
                            // Coordinates are shifted so that the vehicle sits at the origin. t is
                            // the projection of the origin onto the segment, clamped to 0..1 so
                            // the closest point never leaves the segment. A segment whose squared
                            // length is at most 1e-09 uses its start point.
                            val startX = (from[0] - longitude) * metersPerDegreeLon
                            val startY = (from[1] - latitude) * 111320.0
                            val endX = (to[0] - longitude) * metersPerDegreeLon
                            val endY = (to[1] - latitude) * 111320.0
                            val deltaX = endX - startX
                            val deltaY = endY - startY
                            val lengthSquared = deltaY * deltaY + deltaX * deltaX
                            val t: Double
                            if (lengthSquared > 1e-09) {
                                t = (-(startY * deltaY + startX * deltaX) / lengthSquared).coerceIn(0.0, 1.0)
                            } else {
                                t = 0.0
                            }
                            val distance = Math.hypot(deltaX * t + startX, deltaY * t + startY)
                            // Strict less-than keeps the earlier segment on a tie. bestAlong comes
                            // from j0_2.a, using both end distances of the closest segment and t.
                            if (distance < bestDistance) {
                                val meters = tracker.cumulativeMeters
                                val startMeters = meters[segmentIndex]
                                bestAlong = j0_2.a(meters[next], startMeters, t, startMeters)
                                bestDistance = distance
                            }
                            segmentIndex = next
                        }
                        val snapped: Double?
                        if (bestDistance <= 25.0) {
                            snapped = bestAlong
                        } else {
                            snapped = null
                        }
                        progress = tracker.lineProgress(snapped ?: expected, total)
                    }
                    if (progress != null) {
                        val progressValue = progress.toDouble()
                        // The map style may be null, in which case this update is dropped; the
                        // next position call computes the progress again.
                        val style = mapView.getMapboxMap().getStyle()
                        if (style != null) {
                            RouteLayers.applyLineProgress(style, progressValue)
                        }
                    }
                }
                return Unit
            }
            9 -> {
                val text = arg0 as String
                val onChange = arg1 as Function2<Any?, Any?, Unit>
                val onDone = arg2 as () -> Unit
                val composer = p1 as n0_2
                TextEditors.EditRow(text, onChange, onDone, composer, b1.u_2.L(1))
            }
            10 -> {
                // arg2 comes first here, which undoes the rotation done by the constructor that
                // takes three l1.g_2 values.
                val first = arg2 as l1.g_2
                val second = arg0 as l1.g_2
                val third = arg1 as l1.g_2
                val composer = p1 as n0_2
                SheetScaffolds.SheetScaffold(first, second, third, composer, b1.u_2.L(439))
            }
            11 -> {
                val first = arg0 as String
                val second = arg1 as String
                val third = arg2 as String
                val composer = p1 as n0_2
                SheetScaffolds.SheetTitle(first, second, third, composer, b1.u_2.L(439))
            }
            12 -> {
                val modifier = arg0 as r1.o_2
                val sizeState = arg1 as k1_2<*>
                val content = arg2 as l1.g_2
                val composer = p1 as n0_2
                val changed = p2 as Int
                if (composer.S(changed and 1, (changed and 3) != 2)) {
                    // This slot has only the marker test and no input check, so a different
                    // sizeState alone never rebuilds the j0.m_2(12, sizeState) object.
                    var onPositioned = composer.P()
                    if (onPositioned === b1.n_2.a) {
                        onPositioned = j0.m_2(12, sizeState)
                        composer.m0(onPositioned)
                    }
                    val boxModifier = q2.y_2.j(modifier, onPositioned as (Any?) -> Unit)
                    // The box's children come only from content, which is invoked with the
                    // composer and 0 after the node setters and before the closing
                    // composer.p(true).
                    val boxPolicy: q2.n0_2 = v_2.d(r1.b_2.d, true)
                    val keyHash = composer.T.hashCode()
                    val localMap: a2_2 = composer.l()
                    val materialized = r1.a_2.c(composer, boxModifier)
                    val createNode = s2.g_2.b
                    composer.f0()
                    if (composer.S) {
                        composer.k(createNode)
                    } else {
                        composer.p0()
                    }
                    b1.u_2.J(composer, s2.g_2.f, boxPolicy)
                    b1.u_2.J(composer, s2.g_2.e, localMap)
                    b1.u_2.J(composer, s2.g_2.g, keyHash)
                    b1.u_2.F(composer, s2.g_2.h)
                    b1.u_2.J(composer, s2.g_2.d, materialized)
                    content.invoke(composer, 0)
                    composer.p(true)
                } else {
                    composer.V()
                }
                return Unit
            }
            13 -> {
                val step = arg0 as GuidanceStep
                val modifier = arg1 as r1.o_2
                val onClick = arg2 as () -> Unit
                val composer = p1 as n0_2
                InstructionCards.InstructionCard(step, modifier, onClick, composer, b1.u_2.L(1))
            }
            14 -> {
                val modifier = arg0 as r1.o_2
                val items = arg1 as List<Nothing>
                val content = arg2 as l1.g_2
                val composer = p1 as n0_2
                ChipLists.ChipList(modifier, items, content, composer, b1.u_2.L(391))
            }
            15 -> {
                val view = arg0 as View
                val viewModel = arg1 as DriveViewModel
                val state = arg2 as k1_2<*>
                val composer = p1 as n0_2
                val changed = p2 as Int
                if (composer.S(changed and 1, (changed and 3) != 2)) {
                    val root = r1.l_2.a
                    val columnModifier = b0.b_2.u(root, 16f)
                    val columnPolicy: f0_2 = e0_2.a(b0.n_2.b, r1.b_2.p, composer, 0)
                    val keyHash = composer.T.hashCode()
                    val localMap: a2_2 = composer.l()
                    val materialized = r1.a_2.c(composer, columnModifier)
                    val createNode = s2.g_2.b
                    composer.f0()
                    if (composer.S) {
                        composer.k(createNode)
                    } else {
                        composer.p0()
                    }
                    b1.u_2.J(composer, s2.g_2.f, columnPolicy)
                    b1.u_2.J(composer, s2.g_2.e, localMap)
                    b1.u_2.J(composer, s2.g_2.g, keyHash)
                    b1.u_2.F(composer, s2.g_2.h)
                    b1.u_2.J(composer, s2.g_2.d, materialized)
                    // onClose is rebuilt when composer.h reports true for either view or
                    // viewModel. The non-short-circuit or runs both checks every time.
                    val inputsChanged = composer.h(view) or composer.h(viewModel)
                    var onClose = composer.P()
                    val empty = b1.n_2.a
                    if (inputsChanged || onClose === empty) {
                        onClose = MapCallbacks(view, viewModel, 1)
                        composer.m0(onClose)
                    }
                    val closeAction = onClose as () -> Unit
                    val buttonModifier = i2_2.c(root, 1.0f)
                    // As in case 12, there is no input check here, so a change of state alone does
                    // not rebuild d0.m_2(26, state).
                    var onLongPress = composer.P()
                    if (onLongPress === empty) {
                        onLongPress = d0.m_2(26, state)
                        composer.m0(onLongPress)
                    }
                    // The button modifier is built from root via i2_2.c with 1.0f, and the button
                    // receives both closeAction and onLongPress.
                    Buttons.AppButton("Chiudi", closeAction, buttonModifier, null, true, null, true, 0, onLongPress as () -> Unit, composer, 102261126, 168)
                    composer.p(true)
                } else {
                    composer.V()
                }
                return Unit
            }
            16 -> {
                val text = arg0 as String
                val value = arg1 as Int?
                val modifier = arg2 as r1.o_2
                val composer = p1 as n0_2
                MapLabels.MapLabel(text, value, modifier, composer, b1.u_2.L(1))
            }
            17 -> {
                val text = arg0 as String
                val onClick = arg1 as () -> Unit
                val onSecondary = arg2 as () -> Unit
                val composer = p1 as n0_2
                ListRows.ActionRow(text, onClick, onSecondary, composer, b1.u_2.L(1))
            }
            else -> {
                val consumed = arg0 as Ref.FloatRef
                val scrollLogic = arg1 as g2_2
                val scrollScope = arg2 as e2_2
                val value = p1 as Float
                // consumed is shared across calls, so only the difference between the new value
                // and what was already applied is sent on. For example, value 30 with consumed 10
                // sends 20; if the round trip reports 20 applied, consumed becomes 30 and a repeat
                // call with 30 sends 0.
                val delta = scrollLogic.h(scrollLogic.d(value - consumed.element))
                val owner = scrollScope.a
                // The delta goes through owner.c with owner.k and 1, and the reported amount then
                // passes through scrollLogic.g and scrollLogic.d before being added to consumed.
                val applied = scrollLogic.d(scrollLogic.g(owner.c(owner.k, delta, 1)))
                consumed.element += applied
            }
        }
        return Unit
    }
}
