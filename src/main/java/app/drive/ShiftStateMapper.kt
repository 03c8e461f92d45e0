/*
 * Projects each value received from the upstream flow into one derived value, picked by kind, and
 * forwards it to next. Kinds 0–6 and 9 expect a MapUiState, 7 a Dev2UiState, 8 a nullable BusNavUi
 * and 10 a nullable NavFrame; any other type throws ClassCastException. A kind outside 0–10 throws
 * before anything is emitted.
 */
package app.drive

import app.common.MathUtil
import app.guidance.BusNavUi
import app.guidance.Dev2UiState
import kotlinx.coroutines.flow.FlowCollector

/** Maps each upstream value according to [kind] and passes the result on to [next]. */
class ShiftStateMapper(
    val next: FlowCollector<Any?>,
    val kind: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        val out = when (kind) {
            // Gathers the shift and offline-sync fields into one value; a missing turno
            // contributes nulls rather than failing.
            0 -> { val s = value as MapUiState; MathUtil.asList(s.session.turno?.date, s.session.turno?.importedAt, s.session.turno?.resolving, s.session.turno?.runs?.size, s.session.turnoSkipped, s.session.offline.state, s.session.offline.linesDone, s.session.offline.linesTotal) }
            1 -> (value as MapUiState).mode
            2 -> (value as MapUiState).session.turno?.date
            3 -> (value as MapUiState).mode == DriveMode.DRIVING
            4 -> !(value as MapUiState).setup.splashSeen
            // True while any setup step is unfinished: splash, onboarding, a blank matricola, or
            // no consent.
            5 -> { val s = (value as MapUiState).setup; !s.splashSeen || !s.onboarded || value.session.matricola.isBlank() || !s.consented }
            6 -> (value as MapUiState).mode == DriveMode.DRIVING
            7 -> { val u = value as Dev2UiState; Pair(u.red, u.orange) }
            // A null BusNavUi or null path yields an empty list, so downstream never receives null
            // here.
            8 -> (value as BusNavUi?)?.path ?: emptyList<Any?>()
            9 -> { val m = value as MapUiState; Pair(m.progress.speedKmh, m.route.data) }
            // A null frame yields false, the same as a known heading.
            10 -> (value as NavFrame?)?.let { !it.headingKnown } ?: false
            else -> throw NoWhenBranchMatchedException()
        } as Any?
        next.emit(out)
    }
}
