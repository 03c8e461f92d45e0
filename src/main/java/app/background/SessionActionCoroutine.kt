package app.background

import android.os.Bundle
import app.session.SessionScope

// Forwards new widget options to the session.
internal fun sendOptions(options: Bundle): suspend (SessionScope, AppWidgetSession, Boolean) -> Unit =
    { _, session, _ -> session.sendEvent(OptionsEvent(options)) }

// Forwards an action key to the session.
internal fun sendAction(key: String): suspend (SessionScope, AppWidgetSession, Boolean) -> Unit =
    { _, session, _ -> session.sendEvent(ActionEvent(key)) }
