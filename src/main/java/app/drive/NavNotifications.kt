package app.drive

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import app.nav.NavServiceControl
import it.arriva.pilot.location.NavService

/**
 * Keeps the navigation notification in step with the journey: while the app navigates the
 * foreground [NavService] runs and posts it, and once the journey is back home the service is
 * stopped, which removes it.
 */
object NavNotifications {
    fun update(context: Context, navigating: Boolean) {
        val app = context.applicationContext as Application
        if (navigating) {
            // Starting from the background can be refused (API 31+); guidance then goes on without
            // the service, as NavService itself does when startForeground fails.
            runCatching { ContextCompat.startForegroundService(app, Intent(app, NavService::class.java)) }
        } else {
            NavServiceControl.stop(app)
        }
    }
}
