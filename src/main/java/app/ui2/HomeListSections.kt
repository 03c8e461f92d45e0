package app.ui2

import androidx.compose.runtime.Composable
import android.content.Context
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableIntState
import androidx.compose.ui.platform.LocalContext
import app.drive.DriveViewModel
import app.drive.MapUiState
import app.recompose.DispatchLambda
import app.recompose.SwitchLambda
import it.arriva.pilot.MainActivity
import it.arriva.pilot.data.Day110
import it.arriva.pilot.data.Store
import it.arriva.pilot.data.Turno

/*
 * The home list's sections under the names HomeListContent gives them: each is the body of one of
 * its items ((LazyItemScope, Composer, changed) -> Unit, as the compiled callers hand them to the
 * list) and draws with the home's composables.
 */

/** Runs [content] in the composition that [composer] is building, as a compiled caller runs it. */
@Suppress("UNCHECKED_CAST")
private fun compose(composer: Composer, content: @Composable () -> Unit) =
    (content as (Composer, Int) -> Unit).invoke(composer, 0)

/**
 * The turno's header ("Turno di oggi" / "Turno di domani" …, "Turno N", the date pill); with
 * [hasAlerts] (an update or battery notice above it) it takes a divider's room at its top.
 */
class TurnoHeaderLambda(
    val turno: Turno,
    val onNoTurn: () -> Unit,
    val actions: DriveViewModel,
    val hasAlerts: Boolean,
    val screenState: b1.k1_2<MapUiState>,
) : (d0.c_2, b1.n0_2, Int) -> Unit {
    override fun invoke(scope: d0.c_2, composer: b1.n0_2, changed: Int) = compose(composer) {
        sectionHeader(
            title = turnoLabel(turno.date),
            subtitle = "Turno ${turno.turno}".trim(),
            showDivider = hasAlerts,
            trailing = { datePill(turno.date) },
        )
    }
}

/** The header of the home without a turno: "Nessun turno" (with [hasAlerts], under a divider). */
class EmptyTurnoLambda(val hasAlerts: Boolean) : (d0.c_2, b1.n0_2, Int) -> Unit {
    override fun invoke(scope: d0.c_2, composer: b1.n0_2, changed: Int) = compose(composer) {
        sectionHeader(title = "Nessun turno", showDivider = hasAlerts)
    }
}

/**
 * A section of the home list, chosen by [kind]; kind 3 (first: the callback that runs before an
 * action, second: the view model, third: the state) is the cedola's card of the home without a
 * turno: while it reads, "Leggo la cedola…"; else the prompt or the last import's error, and
 * "Importa la cedola" opening the document picker. Kind 2 is the battery notice; kind 1 (the day
 * list's head, DayListContent) waits for its caller.
 */
class ListSectionLambda(
    val first: Any?,
    val second: Any?,
    val third: Any?,
    val kind: Int,
) : (d0.c_2, b1.n0_2, Int) -> Unit {
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: d0.c_2, composer: b1.n0_2, changed: Int) {
        if (kind == 2) {
            // The battery notice (first: the context, second: the store, third: which card): its
            // button opens the settings (DispatchLambda kind 9), "Più tardi" dismisses it for good
            // (SwitchLambda kind 23).
            val context = first as Context
            val store = second as Store
            val card = third as MutableIntState
            compose(composer) {
                batteryNotice(card.intValue, { DispatchLambda(context, store, card, 9).invoke() }, { SwitchLambda(23, store, card).invoke() })
            }
            return
        }
        if (kind != 3) return
        val beforeAction = first as () -> Unit
        val state = third as b1.k1_2<MapUiState>
        compose(composer) {
            val context = LocalContext.current
            val home = state.value.home
            Components.cedolaCard(home.turnoBusy, home.turnoError) {
                beforeAction()
                (context as? MainActivity)?.openPdfPicker()
            }
        }
    }
}

/** The line badge's styles under the name the codici list's section heads (ComposableItemLambda kind 1) give them. */
typealias TransitAgency = LineBadgeStyle

/** [showLineLabel] as compiled callers call it: a null [modifier], [style] or [size] takes its default. */
fun agencyBadge(
    code: String,
    modifier: androidx.compose.ui.Modifier?,
    style: LineBadgeStyle?,
    size: LineBadgeSize?,
    composer: Composer,
    changed: Int,
    defaults: Int,
) = compose(composer) {
    showLineLabel(code, modifier ?: androidx.compose.ui.Modifier, style ?: LineBadgeStyle.Arriva, size ?: LineBadgeSize.M)
}

/**
 * The day's summary (ComposableItemLambda kind 2) as compiled callers call it: its figures on the
 * home's [clock], counted up while [counting] (the state's settings.summaryMode). The [date] is the
 * turno's; the summary itself holds the day's times.
 */
fun daySummary(
    summary: Day110.Summary,
    date: String,
    clock: SummaryCallbacks,
    counting: Boolean,
    modifier: androidx.compose.ui.Modifier,
    composer: Composer,
    changed: Int,
) = DaySummaryCard(summary, date, clock, counting, modifier, composer, changed)

/**
 * The turno's row (ComposableItemLambda kind 3): [title] over "Turno N" and the runs left to drive
 * (those not in [skipped]); a tap runs [onClick].
 */
fun turnoRow(turno: Turno, title: String, skipped: Set<Int>, onClick: () -> Unit, composer: Composer, changed: Int) =
    compose(composer) {
        val left = turno.runs.count { it.n !in skipped }
        sectionHeader(
            title = title,
            subtitle = "Turno ${turno.turno}".trim(),
            details = if (left == 1) "1 corsa" else "$left corse",
            onClick = onClick,
            showDivider = false,
        )
    }

/**
 * The direct runs' two tabs (ComposableItemLambda kind 4), "Urbane" and "Extraurbane" with the
 * count of each list; [onSelect] gets the tab's index.
 */
fun runTabs(selectedIndex: Int, urban: Int, extra: Int, onSelect: (Int) -> Unit, composer: Composer, changed: Int) =
    compose(composer) {
        showSelectableTabs(listOf("Urbane", "Extraurbane"), selectedIndex, onSelect, enabled = true, counts = listOf(urban, extra))
    }
