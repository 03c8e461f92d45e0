package app.widget

import it.arriva.pilot.data.TurnoRun

/**
 * The widget's state as NextRunStampWorker builds it: the same 18 values as [NextRunCard], which
 * draws them (built through [app.widget.info.NextRunInfo] under the worker's names).
 */
typealias NextRunInfo = NextRunCard

/** The worker calls a run's transfer test in call form. */
fun TurnoRun.isTransfer(): Boolean = transfer || kind == "trasferimento"
