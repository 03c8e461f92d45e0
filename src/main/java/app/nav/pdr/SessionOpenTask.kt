package app.nav.pdr

/**
 * The first task of a PDR session (posted by PdrSession.startSession): opens the track of [route]
 * with the session's [config], attaches it to [handle], and notes the model version and the
 * start notes.
 */
internal class SessionOpenTask(
    private val route: Route,
    private val config: ThreadCounter,
    private val handle: TraceHandle,
) : () -> Any? {
    override fun invoke(): Any? {
        val start = config.startMs
        val session = TrackSession(route, config.phone, config.gyroEnabled, config.seed, config.resumed,
            config.log, config.params, start)
        // The session is attached before any notes are added.
        handle.session = session
        if (config.modelVersion.isNotEmpty()) session.note("model " + config.modelVersion, null, start)
        config.notes.forEach { session.note(it, null, start) }
        return Unit
    }
}
