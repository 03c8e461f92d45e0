package app.background

import android.content.Context
import app.ui2.StartupWorker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Runs on the caller's dispatcher.
 */
internal suspend fun cleanupCoroutine(context: Context) {
    WidgetManager(context).cleanUp()
}

/**
 * Moves the startup work off the caller's thread onto the IO dispatcher.
 */
internal suspend fun sessionSetupCoroutine(context: Context) = withContext(Dispatchers.IO) {
    StartupWorker(context).start()
}
