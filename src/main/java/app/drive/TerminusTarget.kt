package app.drive

/**
 * The line's first stop (capolinea) the bus drives to before its run: its [key], [name] and the
 * name shown ([display]), its sign [code], and the terminus already known for it ([known]); the
 * route asks made while driving there are counted in [stats].
 */
class TerminusTarget(
    val key: String,
    val name: String,
    val display: String,
    val code: String,
    val known: TerminusTarget?,
) {
    val stats = TargetStats()
}

/** How often the route to a target was asked for. */
class TargetStats {
    var asks = 0
}
