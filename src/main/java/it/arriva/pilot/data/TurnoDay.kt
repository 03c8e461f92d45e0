package it.arriva.pilot.data

/** True for a corsa that is not flagged as a transfer. */
val TurnoRun.isCorsa: Boolean get() = kind == "corsa" && !transfer

/**
 * True for a deadhead move — whether it is flagged `transfer` or stands alone
 * (`kind == "trasferimento"`).
 */
val TurnoRun.isTransfer: Boolean get() = transfer || kind == "trasferimento"

/**
 * Whether this run counts as driven: any corsa, or a transfer that carries a non-blank planId.
 */
fun TurnoRun.getDrives(): Boolean =
    kind == "corsa" ||
        (isTransfer && !planId.isNullOrBlank())

/**
 * Stable identity of a run for skipping: its sigla (or `n` plus the run number when the sigla is
 * blank) together with its departure time.
 */
val TurnoRun.skipKey: String get() = "${sigla.ifBlank { "n${n}" }}|${dep}"
