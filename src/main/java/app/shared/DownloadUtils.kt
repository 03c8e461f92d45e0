package app.shared

import it.arriva.pilot.data.Turno
import it.arriva.pilot.data.TurnoDay
import it.arriva.pilot.data.TurnoRun
import it.arriva.pilot.data.drives

object DownloadUtils {
    /**
     * The runs of [turno] still to drive at [nowMin], in list order: driving runs that are neither
     * skipped nor past (the same test as TurnoDay.nextRunAfter, without a starting run).
     */
    fun remainingRuns(turno: Turno, skippedNs: Set<Int>, nowMin: Int): List<TurnoRun> {
        val offs = TurnoDay.dayOffsets(turno)
        return turno.runs.withIndex().filter {
            it.value.drives && it.value.n !in skippedNs && !TurnoDay.pastAt(it.value, nowMin, offs[it.index])
        }.map { it.value }
    }
}
