package app.drive

import android.app.Application
import android.content.Context
import android.content.Intent
import androidx.core.content.ContextCompat
import app.nav.NavServiceControl

/**
 * Keeps the navigation notification in step with the journey: while the app navigates the
 * foreground NavService runs and posts it, and once the journey is back home the service is
 * stopped, which removes it.
 */
object NavNotifications {
    /**
     * The service by its manifest name. Stopping goes through NavServiceControl.stop, which also
     * moves NavService.gen on, so a service still winding down posts no later state.
     */
    private const val SERVICE = "it.arriva.pilot.location.NavService"

    fun update(context: Context, navigating: Boolean) {
        val app = context.applicationContext as Application
        val intent = Intent().setClassName(app, SERVICE)
        if (navigating) {
            // Starting from the background can be refused (API 31+); guidance then goes on without
            // the service, as NavService itself does when startForeground fails.
            runCatching { ContextCompat.startForegroundService(app, intent) }
        } else {
            NavServiceControl.stop(app)
        }
    }
}
