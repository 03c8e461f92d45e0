package app.drive

import android.content.Context
import android.content.Intent
import android.util.Log
import androidx.core.content.ContextCompat

/**
 * Keeps the navigation service (and with it the ongoing "nav" notification) in step with the
 * journey: running while the driver is navigating, stopped once back home.
 */
object NavNotifications {
    /** The foreground service the manifest declares for guidance. */
    private const val SERVICE = "it.arriva.pilot.location.NavService"

    fun update(context: Context, navigating: Boolean) {
        val intent = Intent().setClassName(context, SERVICE)
        if (navigating) {
            // Starting a foreground service can be refused (background start limits, missing
            // permission); guidance goes on without the notification then.
            runCatching { ContextCompat.startForegroundService(context, intent) }
                .onFailure { Log.w("NavNotifications", "service not started", it) }
        } else {
            context.stopService(intent)
        }
    }
}
