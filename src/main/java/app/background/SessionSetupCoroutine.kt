/*
 * Runs a StartupWorker for the given step on the IO dispatcher, passing it the coroutine scope.
 */
package app.background

import android.content.Context
import app.ui2.StartupWorker
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun sessionSetupCoroutine(context: Context, step: Int) = withContext(Dispatchers.IO) {
    StartupWorker(context, step).invoke(this)
}
