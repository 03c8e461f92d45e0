package it.arriva.pilot.data

/** Whether [r] is a transfer, in the call form Day110 uses (see [TurnoRun.isTransfer]). */
internal fun isTransfer(r: TurnoRun): Boolean = r.isTransfer

/** [TurnoDay.minOfDay] of a time that may be missing: null then. */
internal fun TurnoDay.minOfDay(hhmm: String?): Int? = hhmm?.let { minOfDay(it) }
