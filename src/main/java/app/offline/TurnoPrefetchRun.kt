/*
 * Runs one budgeted prefetch pass for the current turno: it waits out gateUntil, reloads a
 * still-current turno from disk when memory is empty, then marks the receiver busy and runs
 * prefetchTurno within the remaining budget. Once started, the finally block resets busy and
 * budget, calls onFinished and republishes status.
 */
package app.offline

import app.session2.LazyLongCache
import app.session2.SessionStatus
import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.Turno
import it.arriva.pilot.data.TurnoDay

class TurnoPrefetchRun(
	private val receiver: TurnoPrefetcher,
	private val budget: LazyLongCache,
	private val onFinished: ()->Unit,
	private val onShortLabel: (Turno?)->Any?,
) {
	suspend fun run(): SessionStatus {
		val holdOff = receiver.gateUntil - android.os.SystemClock.elapsedRealtime()
		if (holdOff > 0) kotlinx.coroutines.delay(holdOff)   // attende fino a gateUntil
		// Senza turno in memoria lo si riprende dalla cache disco.
		if (receiver.currentTurno == null) {
			val disk = receiver.store.getTurnoJson()
			if (disk != null) {
				val t = ArrivaApi.decodeTurno(disk)
				if (t != null && TurnoDay.stillCurrent(t)) receiver.applyTurno(t, true, null, null)
			}
		}
		// No turno returns DONE and paused returns DRIVING, both before busy is set.
		val turno = receiver.currentTurno ?: return SessionStatus.DONE
		if (receiver.paused) return SessionStatus.DRIVING
		receiver.busy = true
		receiver.budget = budget
		receiver.publishStatus(false)
		try {
			// Tempo rimasto nel budget (almeno 1 ms); allo scadere il giro finisce con DEADLINE.
			val left = (budget.limitMs - (budget.clock() - budget.startMs)).coerceAtLeast(1L)
			val status = kotlinx.coroutines.withTimeoutOrNull(left) { receiver.prefetchTurno(turno, onShortLabel) }
			return status ?: SessionStatus.DEADLINE
		} catch (e: Analytics) {
			return SessionStatus.DEADLINE
		} catch (e: kotlin.coroutines.cancellation.CancellationException) {
			throw e
		} catch (e: Throwable) {
			android.util.Log.w("TurnoPrefetch", "prefetch stopped", e)
			return SessionStatus.ERROR
		} finally {
			receiver.busy = false; receiver.budget = LazyLongCache.idle(); onFinished(); receiver.publishStatus(false)
		}
	}
}
