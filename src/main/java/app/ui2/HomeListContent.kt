/*
 * Builds the home list from screenState.value.home. It adds an update item if there is update
 * text, otherwise a battery item if batteryState.g() is non-zero, then either three turn items or
 * two empty-state items. hasAlerts holds exactly the condition for adding one of those alert items
 * and is passed to both header variants. When a turn exists, the clock minute and next run are
 * computed once and shared by the run item, and the header gets the same turno.
 */
package app.ui2

import android.content.Context
import app.drive.DriveViewModel
import app.drive.MapUiState
import app.pages.ComposableItemLambda
import app.ui.compose.ComposeLambda
import b1.g
import it.arriva.pilot.data.Day110
import it.arriva.pilot.data.Store
import it.arriva.pilot.data.Turno
import it.arriva.pilot.data.TurnoDay

class HomeListContent(
    private val screenState: b1.k1_2<MapUiState>,
    private val actions: DriveViewModel,
    private val batteryState: b1.t1_2,
    private val context: Context,
    private val store: Store,
    private val timeState: b1.f3_2<Int>,
    private val onNoTurn: Function0<Unit>,
    private val clockState: ClockState,
) : Function1<d0.j_2, Unit> {
    override fun invoke(lazyList: d0.j_2) {

        val state = screenState.value.home

        // The battery check below also requires empty update text, so at most one alert item is
        // added.
        if (state.update.text.isNotEmpty()) {
            d0.j_2.n(
                lazyList,
                "upd",
                l1.g_2(
                    -762139625,
                    true,
                    ComposeLambda(5, state.update, actions)
                ),
                2
            )
        }
        if ((state.update.text.isEmpty()) && batteryState.g() != 0) {
            d0.j_2.n(
                lazyList,
                "batt",
                l1.g_2(
                    1968230016,
                    true,
                    ListSectionLambda(context, store, batteryState, 2)
                ),
                2
            )
        }
        val turno: Turno? = (screenState.value.home).turno
        val hasAlerts: Boolean = (state.update.text.isNotEmpty() || batteryState.g() != 0)
        if (turno != null) {
            // A negative timeState value makes clock -1, which is passed unchanged to nextRunAfter
            // and TurnoRunItem. Otherwise clock is TurnoDay.nowMinFor(turno.date).
            val clock: Int = if (timeState.value >= 0) {
                TurnoDay.nowMinFor(turno.date)
            } else {
                -1
            }
            // null fills the second argument, and runProgress is read again from screenState.value
            // rather than from state.
            val run = TurnoDay.nextRunAfter(
                turno,
                null,
                (screenState.value.home).runProgress,
                clock
            )
            // "tkh91" keys both this header and EmptyTurnoLambda, so switching between turn and no
            // turn keeps the same item key.
            d0.j_2.n(
                lazyList,
                "tkh91",
                l1.g_2(
                    -1881199969,
                    true,
                    TurnoHeaderLambda(
                        turno,
                        onNoTurn,
                        actions,
                        hasAlerts,
                        screenState
                    )
                ),
                2
            )
            d0.j_2.n(
                lazyList,
                "tk91",
                l1.g_2(
                    951878856,
                    true,
                    TurnoRunItem(run, actions, turno, clock, onNoTurn, screenState)
                ),
                2
            )
            // The day110 item is added only when Day110.of returns non-null for turno.runs.
            Day110.of(turno.runs)?.let {
                d0.j_2.n(
                    lazyList,
                    "day110",
                    l1.g_2(
                        1671226660,
                        true,
                        ComposableItemLambda(it, turno, clockState, screenState, 2)
                    ),
                    2
                )
            }
        } else {
            d0.j_2.n(
                lazyList,
                "tkh91",
                l1.g_2(
                    -1765002058,
                    true,
                    EmptyTurnoLambda(hasAlerts)
                ),
                2
            )
            d0.j_2.n(
                lazyList,
                "nt91",
                l1.g_2(
                    1683752223,
                    true,
                    ListSectionLambda(onNoTurn, actions, screenState, 3)
                ),
                2
            )
        }
    }
}
