/*
 * Renders one of four list item bodies chosen by caseIndex, taking its inputs from the captured
 * first through fourth values and the composer and change flags from the second and third invoke
 * arguments; the first invoke argument is never read. Case 1 emits an agency section header, case
 * 2 a daySummary, case 3 a turnoRow with a click action, and case 4 runTabs with a selection
 * action. Cases 2 to 4 read the current DriveState from the captured holder's value on every call.
 * Cases 3 and 4 reuse the action object returned by composer.P unless the view model changed or
 * that object is the b1.n_2.a marker. Every path returns Unit.
 */
package app.pages

import b1.*
import app.drive.DriveActions
import app.drive.DriveIndexAction
import app.drive.DriveState
import app.drive.DriveViewModel
import app.theme.AppColors
import app.theme.TextStyles
import app.ui2.SummaryCallbacks
import app.ui2.TransitAgency
import app.ui2.agencyBadge
import app.ui2.daySummary
import app.ui2.runTabs
import app.ui2.turnoRow
import it.arriva.pilot.data.Day110
import it.arriva.pilot.data.Turno
import java.util.Locale

/**
 * Composable lambda with up to four captured values; [caseIndex] selects which body runs.
 */
class ComposableItemLambda(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val fourth: Any?,
    val caseIndex: Int
) : (Any?, Any?, Any?) -> Any? {

    @Suppress("UNCHECKED_CAST")
    override fun invoke(p1: Any?, p2: Any?, p3: Any?): Any? {
        // caseIndex is fixed at construction, so one instance always takes the same branch; any
        // value other than 1 to 4 just returns Unit.
        when (caseIndex) {
            // Kinds 0 (a text field's selection highlight) and 5 (a context menu item) were foundation's
            // own lambdas merged in here; no app code builds them, so they are left to the library.
            1 -> {
                val agency = first as String
                val firstAgency = second as String
                val colors = third as AppColors
                // The captured values must have exactly these types or the casts throw
                // ClassCastException; codes is used only for its size.
                val codes = fourth as List<*>
                val composer = p2 as b1.n0_2
                val changedFlags = p3 as Int
                // The second argument is false only when bits 0 and 4 of changedFlags equal 16,
                // for example 16 gives false while 1 or 17 give true; when composer.S returns
                // false, composer.V runs instead of the body.
                if (composer.S(changedFlags and 1, (changedFlags and 0x11) != 16)) {
                    // The first agency's section gets 8 of top padding and every later one 16, so
                    // "URB" after a first agency of "Arriva" gets 16.
                    val topPadding = if (agency == firstAgency) 8f else 16f
                    val companion = r1.l_2.a
                    val padded = b0.b_2.y(companion, 0.0f, topPadding, 0.0f, 0.0f, 13)
                    val alignment = r1.b_2.n
                    val rowPolicy = b0.b2_2.a(b0.n_2.a, alignment, composer, 48)
                    val compositeKey = composer.T.hashCode()
                    val locals = composer.l()
                    val materialized = r1.a_2.c(composer, padded)
                    val factory = s2.g_2.b
                    // composer.f0 here pairs with composer.p(true) at the end of this branch; the
                    // heading or badge, the b0.b_2.f call with 8f and the count label are emitted
                    // between them in that order.
                    composer.f0()
                    if (composer.S) {
                        composer.k(factory)
                    } else {
                        composer.p0()
                    }
                    // The row policy, locals, composite key and materialized modifier are passed
                    // to b1.u_2 against the s2.g_2 keys in this fixed order.
                    b1.u_2.J(composer, s2.g_2.f, rowPolicy)
                    b1.u_2.J(composer, s2.g_2.e, locals)
                    b1.u_2.J(composer, s2.g_2.g, compositeKey)
                    b1.u_2.F(composer, s2.g_2.h)
                    b1.u_2.J(composer, s2.g_2.d, materialized)
                    // Exact "Arriva" and "URB" get fixed heading strings, names passing the
                    // r9.t_2.J0 check against "URB" get an Urban badge, and every remaining name
                    // goes to agencyBadge with no agency kind.
                    if (agency == "Arriva") {
                        // Each branch opens composer.b0 with its own constant and closes with
                        // composer.p(false), so the four branches never share a key.
                        composer.b0(1196686887)
                        val titleStyle = TextStyles.sectionTitle
                        y0.d0_2.b(
                            "GENERALI NORDLINEA", null, colors.title, null, 0L, 0L, null, null, 0L, 0, false, 1, 0, null,
                            titleStyle, composer, 6, 12607488, 114682
                        )
                        composer.p(false)
                    } else if (agency == "URB") {
                        composer.b0(1196817831)
                        val titleStyle = TextStyles.sectionTitle
                        y0.d0_2.b(
                            "GENERALI URBANI", null, colors.title, null, 0L, 0L, null, null, 0L, 0, false, 1, 0, null,
                            titleStyle, composer, 6, 12607488, 114682
                        )
                        composer.p(false)
                    } else if (r9.t_2.J0(agency, "URB", false)) {
                        composer.b0(315706187)
                        agencyBadge(
                            r9.m_2.p1(r9.m_2.c1(agency, "URB")).toString(), null, TransitAgency.Urban, null, composer, 384,
                            10
                        )
                        composer.p(false)
                    } else {
                        composer.b0(315709560)
                        agencyBadge(agency, null, null, null, composer, 0, 14)
                        composer.p(false)
                    }
                    b0.b_2.f(composer, b0.i2_2.l(companion, 8f))
                    // Exactly one code gives "1 codice"; any other count, zero included, uses the
                    // plural with Italian grouping, so 0 gives "0 codici" and 1234 gives "1.234
                    // codici".
                    val countLabel = if (codes.size == 1) "1 codice"
                    else String.format(Locale.ITALY, "%,d codici", codes.size)
                    val captionStyle = TextStyles.caption
                    y0.d0_2.b(
                        countLabel, null, colors.subtitle, null, 0L, 0L, null, null, 0L, 0, false, 1, 0, null, captionStyle,
                        composer, 0, 12607488, 114682
                    )
                    composer.p(true)
                } else {
                    composer.V()
                }
                return Unit
            }
            2 -> {
                val summary = first as Day110.Summary
                val turno = second as Turno
                val callbacks = third as SummaryCallbacks
                // The holder is cast to b1.k1_2 but only its value is read, here for the summary
                // mode.
                val stateHolder: b1.f3_2<Any?> = fourth as b1.k1_2<Any?>
                val composer = p2 as b1.n0_2
                val changedFlags = p3 as Int
                if (composer.S(changedFlags and 1, (changedFlags and 0x11) != 16)) {
                    // The summary mode comes from the state read on this call, and the modifier
                    // adds 6 of top padding above the summary.
                    daySummary(
                        summary, turno.date, callbacks, (stateHolder.value as DriveState).settings.summaryMode,
                        b0.b_2.y(r1.l_2.a, 0.0f, 6f, 0.0f, 0.0f, 13), composer, Day110.Summary.`$stable` or 0x6200
                    )
                } else {
                    composer.V()
                }
                return Unit
            }
            3 -> {
                val turno = first as Turno
                val title = second as String
                val viewModel = third as DriveViewModel
                val stateHolder: b1.f3_2<Any?> = fourth as b1.k1_2<Any?>
                val composer = p2 as b1.n0_2
                val changedFlags = p3 as Int
                if (composer.S(changedFlags and 1, (changedFlags and 0x11) != 16)) {
                    val runSettings = (stateHolder.value as DriveState).settings.runSettings
                    // A new DriveActions(viewModel, 24) is built and passed to composer.m0 only
                    // when composer.h reports the view model as changed or the stored object is
                    // the b1.n_2.a marker; otherwise the stored object is reused.
                    val viewModelChanged = composer.h(viewModel)
                    var onClick = composer.P()
                    if (viewModelChanged || onClick === b1.n_2.a) {
                        onClick = DriveActions(viewModel, 24)
                        composer.m0(onClick)
                    }
                    // The stored object must be a () -> Unit or this cast throws.
                    turnoRow(turno, title, runSettings, onClick as () -> Unit, composer, Turno.`$stable` or 0x200)
                } else {
                    composer.V()
                }
                return Unit
            }
            4 -> {
                val firstList = first as ArrayList<*>
                val secondList = second as ArrayList<*>
                val viewModel = third as DriveViewModel
                val stateHolder: b1.f3_2<Any?> = fourth as b1.k1_2<Any?>
                val composer = p2 as b1.n0_2
                val changedFlags = p3 as Int
                if (composer.S(changedFlags and 1, (changedFlags and 0x11) != 16)) {
                    // Only the selected index comes from state; both captured lists contribute
                    // nothing but their sizes.
                    val selectedIndex = (stateHolder.value as DriveState).filter.selectedIndex
                    val size = firstList.size
                    val size1 = secondList.size
                    val viewModelChanged = composer.h(viewModel)
                    var onSelect = composer.P()
                    if (viewModelChanged || onSelect === b1.n_2.a) {
                        // DriveIndexAction(viewModel, 2) is stored with composer.m0 on the same
                        // condition as in case 3 and later cast to (Int) -> Unit.
                        onSelect = DriveIndexAction(viewModel, 2)
                        composer.m0(onSelect)
                    }
                    runTabs(selectedIndex, size, size1, onSelect as (Int) -> Unit, composer, 0)
                } else {
                    composer.V()
                }
                return Unit
            }
            else -> return Unit
        }
    }
}
