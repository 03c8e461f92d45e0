package app.session

import android.content.Context
import androidx.compose.runtime.Composition
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.Recomposer
import app.ui2.AppContent
import app.ui2.ErrorReporter
import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.History103
import it.arriva.pilot.data.HistList
import java.io.File
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.withContext

internal suspend fun loadHistory(context: Context, loading: MutableState<Boolean>, history: MutableState<HistList?>, error: MutableState<Boolean>) {
    loading.value = true; error.value = false
    val file = File(context.filesDir, "history103.json")
    // The cached file is read only when nothing is in memory, so earlier data stays visible while
    // the network request runs.
    if (history.value == null) history.value = withContext(Dispatchers.IO) { HistList.loadFrom(file) }
    val json = ArrivaApi.history()
    val parsed = History103.decodeList(json)
    // A failed request or undecodable response keeps the current history and only raises the error
    // flag.
    if (parsed == null || json == null) error.value = true
    else {
        history.value = parsed
        // The file is overwritten only with a response that decoded.
        withContext(Dispatchers.IO) { History103.save(file, json) }
    }
    loading.value = false
}

// Sets the content and runs the recomposer; a failure is reported and cancels the session scope
internal suspend fun updateRecomposition(context: Context, scope: SessionScope, composition: Composition, errorReporter: ErrorReporter, recomposer: Recomposer) {
    try {
        composition.setContent { AppContent(context, errorReporter) }
        recomposer.runRecomposeAndApplyChanges()
    } catch (ce: CancellationException) {
        // cancellation ends the loop quietly
    } catch (t: Throwable) {
        // The crashed flag is set before reporting, and the scope is cancelled with the original
        // throwable as its cause.
        errorReporter.crashed.set(true)
        errorReporter.report(context, t)
        scope.cancel(CancellationException("Error in recomposition coroutine", t))
    }
}
