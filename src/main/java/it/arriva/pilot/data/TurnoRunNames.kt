package it.arriva.pilot.data

// The run's extension properties under their getter names, as the compiled callers name them
// (TurnoToggleAction).

/** [TurnoRun.isCorsa]. */
fun isCorsa(r: TurnoRun): Boolean = r.isCorsa

/** [TurnoRun.skipKey]. */
fun getSkipKey(r: TurnoRun): String = r.skipKey

/** [TurnoRun.isCorsa] in the call form the home's readable rows (AppComponents.kt) use. */
@JvmName("isCorsaCall")
fun TurnoRun.isCorsa(): Boolean = isCorsa

/** [TurnoRun.isTransfer] in the call form the home's readable rows (AppComponents.kt) use. */
fun TurnoRun.isTransfer(): Boolean = isTransfer
