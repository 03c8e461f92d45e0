/*
 * Draws several small Compose bodies (sign headers, a place row, a bottom message, status messages
 * and a card) behind one three-argument function object. The constructor's kind picks a branch of
 * invoke, and first and second carry two captured values whose types depend on that kind. invoke's
 * arguments give a row scope (kind 6 only), the composer and an int of change flags. Most branches
 * pass the low flag bit and a masked flag test to composer.S, and call composer.V instead of
 * drawing when it returns false. Lambdas kept across calls are read with composer.P, compared with
 * the b1.n_2.a sentinel, and stored with m0 only when rebuilt.
 */
package app.ui.compose

import b1.*
import b0.b
import h3.*
import p3.*
import app.drive.DriveLambda
import app.drive.DriveState
import app.drive.DriveViewModel
import app.drive.SpecialsUi
import app.lambda.ActionLambda
import app.map.ItalianAddressExpander
import app.route.RouteInfo
import app.semantics.SemanticsLambda
import app.theme.AppColors
import app.theme.Dimens
import app.theme.TextStyles
import app.ui2.ui.BadgeSize
import app.ui2.ui.CardContentLambda
import app.ui2.CommonComposablesKt
import app.ui2.ui.IconSize
import app.ui2.RouteDefaults
import app.ui2.ui.RouteInfoState
import app.ui2.TransitComponents
import app.ui2.ui.ViewModelLambda
import app.dispatch.e2_2
import app.dispatch.i2_2
import app.recompose.k1_2
import app.recompose.n0_2
import app.recompose.t1_2
import it.arriva.pilot.data.CodiceVoce
import it.arriva.pilot.data.Place
import t2.l1_2
import androidx.compose.foundation.layout.systemBarsPadding

/**
 * Several three-argument lambdas grouped into one class; [kind] selects which body runs,
 * [first] and [second] hold the captured values.
 */
class ComposeLambda(
    @JvmField val kind: Int,
    @JvmField val first: Any?,
    @JvmField val second: Any?,
) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * Every drawing branch casts arg1 to the composer. arg2 is read as the flag int except in
     * kinds 4 and 7, and only kind 6 reads arg0.
     */
    override fun invoke(arg0: Any?, arg1: Any?, arg2: Any?): Any? {
        when (kind) {
            // Kinds 0 (a pager fling's snap position), 1 (a clickable's press handler), 2 (a span's
            // typeface), 13 (the text selection magnifier's animated position) and the last one (a
            // context menu) were foundation's and ui-text's own lambdas merged in here; no app code
            // builds them, so they are left to the libraries.
            3 -> {
                val voce = first as CodiceVoce
                val colors = second as AppColors
                val composer = arg1 as n0_2
                val changed = arg2 as Int
                // The body runs only if S returns true. With changed = 17, the first argument is 1
                // and 17 and 0x11 = 17 differs from 16, so it passes true. With changed = 16, it
                // passes 0 and false.
                if (composer.S(changed and 1, (changed and 0x11) != 16)) {
                    // The URB test below ignores case = false, so a code starting with lowercase
                    // "urb" keeps the value c1 returns without the "Urbana " word in front.
                    val withoutPrefix = r9.m_2.c1(voce.l, "URB ")
                    val title = "CARTELLO \u00b7 " +
                        (if (voce.l.startsWith("URB", false)) ("Urbana " + withoutPrefix).trim() else withoutPrefix)
                    y0.d0_2.b(title, null, colors.textSecondary, null, 0L, 0L, null, o3.k(3), 0L, 0, false, 1, 0, null,
                        TextStyles.symbolStyle, composer, 0, 12607488, 113658)
                    // The same 16f spacer sits between the title and the line badge, and between
                    // the badge and the voce.t text.
                    val gap = 16f
                    val base = r1.l_2.a
                    b0.b_2.f(composer, i2_2.e(base, gap))
                    CommonComposablesKt.LineIndicator(voce.c, null, BadgeSize.L, false, composer, 384, 10)
                    b0.b_2.f(composer, i2_2.e(base, gap))
                    y0.d0_2.b(voce.t, null, RouteDefaults.textColor, null, 0L, 0L, null, o3.k(3), 0L, 0, false, 0, 0,
                        null, TextStyles.subStyle, composer, 384, 12582912, 130042)
                    // The extra line and its 4f spacer appear only for a non-blank voce.b. Each
                    // branch passes its own key to b0 and closes with p(false), so both paths make
                    // the same pair of calls.
                    if (!voce.b.isBlank()) {
                        composer.b0(575544150)
                        b0.b_2.f(composer, i2_2.e(base, 4f))
                        y0.d0_2.b(voce.b, null, RouteDefaults.mutedTextColor, null, 0L, 0L, null, o3.k(3), 0L, 0, false,
                            0, 0, null, TextStyles.hintStyle, composer, 384, 12582912, 130042)
                        composer.p(false)
                    } else {
                        composer.b0(575701754)
                        composer.p(false)
                    }
                } else {
                    composer.V()
                }
                return Unit
            }
            4 -> {
                val colors = first as AppColors
                val onClick = second as () -> Any?
                val composer = arg1 as n0_2
                // This kind has no flag check, so the card is drawn on every call.
                val size = i2_2.a(i2_2.c(r1.l_2.a, 1.0f), 0.72f)
                val rememberedSource = composer.P()
                val empty = b1.n_2.a
                // When P returns the sentinel, a source is taken from t0.h_2.j(composer). Unlike
                // the click action below, this branch does not pass it to m0.
                val interactionSource =
                    (if (rememberedSource === empty) t0.h_2.j(composer) else rememberedSource) as z.k
                // ActionLambda(14) is built and stored once. Later calls get the stored instance
                // back from P.
                var clickAction = composer.P()
                if (clickAction === empty) {
                    clickAction = ActionLambda(14)
                    composer.m0(clickAction)
                }
                val clickable = v.n_2.i(size, interactionSource, null, null, null, clickAction as () -> Any?, 28)
                val radius = Dimens.cornerRadius
                // The integer argument is 0 for a dark palette and 24 otherwise. The card's
                // content is CardContentLambda over colors and onClick, wrapped through l1.l_2.d
                // with a fixed key.
                y0.z_2.a(clickable, i0.e_2.b(radius, radius), colors.surface, if (colors.isDark) 0 else 24, null,
                    l1.l_2.d(-1002814388, CardContentLambda(colors, onClick, 0), composer), composer, 88)
                return Unit
            }
            5 -> {
                val routeInfo = first as RouteInfo
                val viewModel = second as DriveViewModel
                val composer = arg1 as n0_2
                val changed = arg2 as Int
                if (composer.S(changed and 1, (changed and 0x11) != 16)) {
                    // Each of the two handlers is rebuilt when composer.h(viewModel) returns true
                    // or its slot still holds the sentinel. The reads run in a fixed order, so
                    // each P result pairs with the lambda built in its place.
                    val viewModelChanged = composer.h(viewModel)
                    var rememberedOpen = composer.P()
                    val empty = b1.n_2.a
                    if (viewModelChanged || rememberedOpen === empty) {
                        rememberedOpen = DriveLambda(viewModel, 23)
                        composer.m0(rememberedOpen)
                    }
                    val onOpen = rememberedOpen as () -> Any?
                    val viewModelChangedAgain = composer.h(viewModel)
                    var rememberedDismiss = composer.P()
                    if (viewModelChangedAgain || rememberedDismiss === empty) {
                        rememberedDismiss = ActionLambda(15, viewModel)
                        composer.m0(rememberedDismiss)
                    }
                    RouteInfoState.RouteInfoCard(routeInfo, onOpen, rememberedDismiss as () -> Any?, composer, 0)
                } else {
                    composer.V()
                }
                return Unit
            }
            6 -> {
                val place = first as Place
                val colors = second as AppColors
                val rowScope = arg0 as e2_2
                val composer = arg1 as n0_2
                var changed = arg2 as Int
                // If bits 6 are clear, the row-scope bit is filled in: 4 when composer.f(rowScope)
                // is true, else 2. For changed = 16 with f false, the value becomes 18; then 18
                // and 0x13 = 18, so S gets false. For changed = 0, the value becomes 2, and 2 and
                // 0x13 = 2 makes it true.
                if ((changed and 6) == 0) {
                    changed = changed or (if (composer.f(rowScope)) 4 else 2)
                }
                if (composer.S(changed and 1, (changed and 0x13) != 18)) {
                    CommonComposablesKt.IconBadge(w0.i_2.c(), null, null, IconSize.L, composer, 3072, 6)
                    b0.b_2.f(composer, i2_2.l(r1.l_2.a, 12f))
                    // The column gets rowScope.b(true), so it takes the row's width left between
                    // the badge with its 12f spacer and the trailing icon.
                    val weighted = rowScope.b(true)
                    val measurePolicy = b0.e0_2.a(b0.n_2.b, r1.b_2.p, composer, 0)
                    val keyHash = java.lang.Long.hashCode(composer.T.toLong())
                    val localMap = composer.l()
                    val materialized = r1.a_2.c(composer, weighted)
                    val factory = s2.g_2.b
                    // Emits the column node that holds the label and the municipality.
                    composer.f0()
                    if (composer.S) {
                        composer.k(factory)
                    } else {
                        composer.p0()
                    }
                    b1.u_2.J(composer, s2.g_2.f, measurePolicy)
                    b1.u_2.J(composer, s2.g_2.e, localMap)
                    b1.u_2.J(composer, s2.g_2.g, keyHash)
                    b1.u_2.F(composer, s2.g_2.h)
                    b1.u_2.J(composer, s2.g_2.d, materialized)
                    y0.d0_2.b(place.label, null, colors.textPrimary, null, 0L, 0L, null, null, 0L, 2, false, 1, 0, null,
                        TextStyles.blockStyle, composer, 0, 24960, 110586)
                    // The municipality line is skipped when blank or when the label already
                    // contains it, ignoring case. A label "Via Roma, Milano" with comune "milano"
                    // shows the label alone.
                    if (!place.comune.isBlank() && !place.label.contains(place.comune, true)) {
                        composer.b0(-126143940)
                        y0.d0_2.b(place.comune, null, colors.textSecondary, null, 0L, 0L, null, null, 0L, 2, false, 1,
                            0, null, TextStyles.hintStyle, composer, 0, 24960, 110586)
                        composer.p(false)
                    } else {
                        composer.b0(-126010888)
                        composer.p(false)
                    }
                    // p(true) follows the children emitted after f0, so the trailing icon is
                    // placed after the column, not inside it.
                    composer.p(true)
                    RouteInfoState.TrailingIcon(null, composer, 0, 1)
                } else {
                    composer.V()
                }
                return Unit
            }
            7 -> {
                val message = first as String
                val insets = second as t1_2
                val composer = arg1 as n0_2
                // The inset value from insets.g() is converted through the p3.c_2 object read from
                // the composer at l1_2.h, giving the bottomPadding used below.
                val bottomPadding = (composer.j(l1_2.h) as p3.c_2).R(insets.g())
                val comparison = p3.f_2.a(bottomPadding, 0)
                val base = r1.l_2.a
                // When the comparison is positive, the message sits bottomPadding + 16 above the
                // bottom; for example, 24 gives 40. Otherwise it uses system bar padding plus a
                // fixed 248f bottom. Both paths add 20f on each side.
                CommonComposablesKt.BottomMessage(message,
                    if (comparison > 0) b0.b_2.w(b0.b_2.y(base, 0.0f, 0.0f, 0.0f, bottomPadding + 16, 7), 20f, 0.0f, 2)
                    else b0.b_2.w(b0.b_2.y(base.systemBarsPadding(), 0.0f, 0.0f, 0.0f, 248f, 7), 20f, 0.0f, 2), 0, 0, false,
                    composer, 0, 28)
                return Unit
            }
            8 -> {
                val title = first as String
                val viewModel = second as DriveViewModel
                val composer = arg1 as n0_2
                val changed = arg2 as Int
                if (composer.S(changed and 1, (changed and 0x11) != 16)) {
                    // The header's click lambda is ViewModelLambda(viewModel, 1), rebuilt when
                    // h(viewModel) reports a change or the slot is empty.
                    val viewModelChanged = composer.h(viewModel)
                    var rememberedClick = composer.P()
                    if (viewModelChanged || rememberedClick === b1.n_2.a) {
                        rememberedClick = ViewModelLambda(viewModel, 1)
                        composer.m0(rememberedClick)
                    }
                    TransitComponents.HeaderRow(title, rememberedClick as () -> Any?, composer, 0)
                } else {
                    composer.V()
                }
                return Unit
            }
            9 -> {
                val specials = first as SpecialsUi
                val colors = second as AppColors
                val composer = arg1 as n0_2
                val changed = arg2 as Int
                if (composer.S(changed and 1, (changed and 0x11) != 16)) {
                    // The header spans the full width through i2_2.c(..., 1.0f) and uses the
                    // accent color.
                    y0.d0_2.b(specials.header, i2_2.c(r1.l_2.a, 1.0f), colors.accent, null, 0L, 0L, null, null, 0L, 0,
                        false, 0, 0, null, TextStyles.rowSubStyle, composer, 48, 12582912, 131064)
                } else {
                    composer.V()
                }
                return Unit
            }
            10 -> {
                val specials = first as SpecialsUi
                val onRetry = second as () -> Any?
                val composer = arg1 as n0_2
                val changed = arg2 as Int
                if (composer.S(changed and 1, (changed and 0x11) != 16)) {
                    val loading = specials.loading
                    val error = specials.error
                    // Loading wins over error: while loading is true, any error text is ignored,
                    // and the spinner-flagged message shows.
                    if (loading) {
                        composer.b0(1944041396)
                        CommonComposablesKt.StateMessage("Carico le corse speciali\u2026", null, null, true, null, null,
                            composer, 3078, 54)
                        composer.p(false)
                    } else if (error.length > 0) {
                        composer.b0(1944044989)
                        // The error reads "title: detail"; the detail gets a capital first letter.
                        val title = r9.m_2.m1(error, ':').trim()
                        var detail = r9.m_2.j1(':', error, "").trim()
                        // The capital letter is applied only to a non-empty detail, so
                        // substring(1) always has a first character to skip. A detail "timeout"
                        // becomes "Timeout".
                        if (detail.length > 0) {
                            detail = detail[0].uppercase() + detail.substring(1)
                        }
                        // A blank detail is passed as null, leaving only the title. The "Riprova"
                        // action and onRetry are wired in this branch alone.
                        CommonComposablesKt.StateMessage(title, null, if (detail.isBlank()) null else detail, false,
                            "Riprova", onRetry, composer, 24576, 10)
                        composer.p(false)
                    } else {
                        composer.b0(1944054064)
                        // Reached when not loading and the error string is empty; this message has
                        // no action.
                        CommonComposablesKt.StateMessage("Nessuna corsa speciale disponibile", null, null, false, null,
                            null, composer, 6, 62)
                        composer.p(false)
                    }
                } else {
                    composer.V()
                }
                return Unit
            }
            11 -> {
                val colors = first as AppColors
                val code = second as String
                val composer = arg1 as n0_2
                val changed = arg2 as Int
                if (composer.S(changed and 1, (changed and 0x11) != 16)) {
                    y0.d0_2.b("STALLO", null, colors.textSecondary, null, 0L, 0L, null, null, 0L, 0, false, 1, 0, null,
                        TextStyles.symbolStyle, composer, 6, 12607488, 114682)
                    val base = r1.l_2.a
                    b0.b_2.f(composer, i2_2.e(base, 12f))
                    val codeStyle = TextStyles.badgesStyle
                    val codeColor = colors.textPrimary
                    // The code's semantics lambda is SemanticsLambda(code, 28). It is rebuilt when
                    // composer.f(code) returns true or nothing is stored yet, so a new code gets
                    // matching semantics.
                    val codeChanged = composer.f(code)
                    var rememberedSemantics = composer.P()
                    if (codeChanged || rememberedSemantics === b1.n_2.a) {
                        rememberedSemantics = SemanticsLambda(code, 28)
                        composer.m0(rememberedSemantics)
                    }
                    // The semantics are attached by a3.p_2.a to the code's text only, not to the
                    // STALLO label or the hint.
                    y0.d0_2.b(code, a3.p_2.a(base, rememberedSemantics as (Any?) -> Any?), codeColor, null, 0L, 0L,
                        null, o3.k(3), 0L, 2, false, 1, 0, null, codeStyle, composer, 0, 12607872, 109560)
                    b0.b_2.f(composer, i2_2.e(base, 8f))
                    y0.d0_2.b("Parti da questo stallo", null, colors.textSecondary, null, 0L, 0L, null, o3.k(3), 0L, 0,
                        false, 2, 0, null, TextStyles.hintStyle, composer, 6, 12607488, 113658)
                } else {
                    composer.V()
                }
                return Unit
            }
            12 -> {
                val colors = first as AppColors
                val driveState = second as DriveState
                val composer = arg1 as n0_2
                val changed = arg2 as Int
                if (composer.S(changed and 1, (changed and 0x11) != 16)) {
                    y0.d0_2.b("CARTELLO ESTERNO", null, colors.textSecondary, null, 0L, 0L, null, null, 0L, 0, false,
                        1, 0, null, TextStyles.symbolStyle, composer, 6, 12607488, 114682)
                    val base = r1.l_2.a
                    b0.b_2.f(composer, i2_2.e(base, 12f))
                    val runInfo = driveState.runInfo
                    val code = runInfo.code
                    val destination = runInfo.destination
                    CommonComposablesKt.LineIndicator(code, null, BadgeSize.L, false, composer, 384, 10)
                    // The expanded destination and its 8f spacer appear only for a non-blank
                    // destination. ItalianAddressExpander.expand is called only on that path.
                    if (!destination.isBlank()) {
                        composer.b0(-1372134085)
                        b0.b_2.f(composer, i2_2.e(base, 8f))
                        val expanded = ItalianAddressExpander.expand(destination)
                        y0.d0_2.b(expanded, null, colors.textPrimary, null, 0L, 0L, null, o3.k(3), 0L, 2, false, 1, 0,
                            null, TextStyles.fareLabelStyle, composer, 0, 12607872, 109562)
                        composer.p(false)
                    } else {
                        composer.b0(-1371887108)
                        composer.p(false)
                    }
                    // This 8f spacer is outside the destination check, so the hint keeps a gap
                    // even when only the line badge is shown.
                    b0.b_2.f(composer, i2_2.e(base, 8f))
                    y0.d0_2.b("Digita il codice su \u00abDest Inservs.\u00bb prima di partire", null,
                        colors.textSecondary, null, 0L, 0L, null, o3.k(3), 0L, 0, false, 2, 0, null,
                        TextStyles.hintStyle, composer, 6, 12607488, 113658)
                } else {
                    composer.V()
                }
                return Unit
            }
            else -> return Unit
        }
    }
}
