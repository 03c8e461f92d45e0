package app.background

import app.session.SessionScope

// Asks a session that was already running to update.
internal val updateIfRunning: suspend (SessionScope, AppWidgetSession, Boolean) -> Unit =
    { _, session, running -> if (running) session.sendEvent(UpdateEvent) }

// Renders once through the session, unless it was already running.
internal val renderIfIdle: suspend (SessionScope, AppWidgetSession, Boolean) -> Any? =
    { _, session, running -> if (running) null else session.render() }
