/*
 * Draws one item of the turno list in one of two forms, depending on whether run is null. With a
 * run, it loads a label for that run and the current direction through TransferPlanLoader, then
 * shows a run row whose click goes through onClick, planState and the run. Without one, it shows
 * an action button labelled 'Turno finito' when there are no records, or 'Fine turno ·' plus the
 * day summary otherwise. That button's click runs DriveActions on planState. Each form opens with
 * its own b0 key and ends with p(false).
 */
package app.ui2

import b1.*
import app.drive.DriveActions
import app.drive.DriveViewModel
import app.drive.MapUiState
import it.arriva.pilot.data.Turno
import it.arriva.pilot.data.TurnoDay
import it.arriva.pilot.data.TurnoRun

class TurnoRunItem(
    val run: TurnoRun?,
    val planState: DriveViewModel,
    val turno: Turno,
    val dayIndex: Int,
    val onClick: () -> Unit,
    val uiState: b1.k1_2<MapUiState>
) : (d0.c_2, b1.n0_2, Int) -> Unit {
    override fun invoke(scope: d0.c_2, composer: b1.n0_2, changed: Int) {
        if (!composer.S(changed and 1, (changed and 0x11) != 16)) {
            composer.V()
            return
        }
        val empty = b1.n_2.a
        val current = run
        if (current != null) {
            // The two forms use different keys (2048969372 here, -72438295 below), each closed by
            // its own p(false) before returning.
            composer.b0(2048969372)
            val runKey = current.planId
            val rs = planState


            // The direction is re-read from uiState.value on every invocation, and its id is the
            // code string itself.
            val direction = uiState.value.schedule.direction
            val directionKey = direction.id


            // Il loader viene ricreato solo se cambiano la corsa o il view model
            val loaderChanged = composer.f(current) or composer.h(rs)
            var prevPlanLabelByRun = composer.P()
            if (loaderChanged || prevPlanLabelByRun === empty) {
                prevPlanLabelByRun = TransferPlanLoader(current, rs, null, 1)
                composer.m0(prevPlanLabelByRun)
            }

            // The plan id and direction code go to D beside the loader, and the result is read as
            // String?, so label may be null.
            val planLabel = b1.u_2.D(null, runKey, directionKey, prevPlanLabelByRun as (Any?, Any?) -> Any?, composer, 6)

            val turnoName = turno.turno
            val label = planLabel.value as String?

            val onClick = onClick
            val toggleRun = planState
            // f on onClick, h on planState and f on the run; if any returns true, or P returns the
            // marker, a new b1.i0_2 with code 10 replaces the stored one.
            val clickChanged = composer.f(onClick) or composer.h(toggleRun) or composer.f(current)
            var dispatchClick = composer.P()
            if (clickChanged || dispatchClick === empty) {
                dispatchClick = b1.i0_2(onClick, toggleRun, current, 10)
                composer.m0(dispatchClick)
            }
            Components.runRow(
                current,
                turnoName,
                dayIndex,
                label,
                dispatchClick as () -> Unit,
                composer,
                0
            )
            composer.p(false)
            return
        }
        composer.b0(-72438295)
        // Empty records give 'Turno finito'; otherwise daySummary is built from the turno, the day
        // data and the records.
        val totalLabel = if (uiState.value.schedule.records.isEmpty()) {
            "Turno finito"
        } else {
            "Fine turno \u00b7 " + TurnoDay.daySummary(turno, uiState.value.schedule.dayData, uiState.value.schedule.records)
        }
        val stop = planState
        // Only planState is checked, so DriveActions with code 19 is rebuilt only when h reports a
        // change or P returns the marker.
        val stopChanged = composer.h(stop)
        var stopDayLambda = composer.P()
        if (stopChanged || stopDayLambda === empty) {
            stopDayLambda = DriveActions(stop, 19)
            composer.m0(stopDayLambda)
        }
        Components.actionButton(
            totalLabel,
            stopDayLambda as () -> Unit,
            composer,
            0
        )
        composer.p(false)
    }
}

/** The schedule keeps its direction as its code ("A" or "R"), which is its id. */
private val String.id: String get() = this
