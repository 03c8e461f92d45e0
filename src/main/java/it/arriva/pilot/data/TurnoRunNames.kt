package it.arriva.pilot.data

// The run's extension properties under their getter names, as the compiled callers name them
// (TurnoToggleAction).

/** [TurnoRun.isCorsa]. */
fun isCorsa(r: TurnoRun): Boolean = r.isCorsa

/** [TurnoRun.skipKey]. */
fun getSkipKey(r: TurnoRun): String = r.skipKey
