/*
 * Ties the Next Run widget's lifecycle to background work. Enabling or updating widgets triggers a
 * refresh through NextRunStampWorker, and disabling them cancels two unique work names. Crash
 * reporting is installed on every broadcast before it reaches the base receiver.
 */
package it.arriva.pilot.widget

import android.appwidget.AppWidgetManager
import android.content.Context
import android.content.Intent
import androidx.work.WorkManager
import app.background.BaseWidgetReceiver
import app.crash.CrashReporter
import app.widget.NextRunStampWorker
import app.widget.refreshWidgets

class NextRunWidgetReceiver : BaseWidgetReceiver() {
    val scheduler = NextRunStampWorker()

    override fun onEnabled(context: Context) { super.onEnabled(context)
        NextRunStampWorker.refreshWidgets(context)
    }

    override fun onUpdate(
        context: Context,
        appWidgetManager: AppWidgetManager,
        appWidgetIds: IntArray,
    ) { super.onUpdate(context, appWidgetManager, appWidgetIds)
        NextRunStampWorker.refreshWidgets(context)
    }

    override fun onDisabled(context: Context) { super.onDisabled(context)
        // Each cancellation has its own runCatching, so if the first one throws, the second still
        // runs.
        runCatching { WorkManager.getInstance(context).cancelUniqueWork("next-run-widget") }
        runCatching { WorkManager.getInstance(context).cancelUniqueWork("next-run-tick") }
    }

    override fun onReceive(context: Context, intent: Intent) {
        // Installed before super.onReceive so that crashes during the base dispatch are reported.
        CrashReporter.install(context)
        super.onReceive(context, intent)
    }

}
