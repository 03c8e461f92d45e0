/*
 * Fills the history state from a cached file and then from the network, toggling the loading and
 * error flags around the work and saving the raw response only when it decodes.
 */
package app.session

import android.content.Context
import androidx.compose.runtime.MutableState
import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.History103
import it.arriva.pilot.data.HistList
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal suspend fun loadHistory(context: Context, loading: MutableState<Boolean>, history: MutableState<HistList?>, error: MutableState<Boolean>) {
    loading.value = true; error.value = false
    val file = File(context.filesDir, "history103.json")
    // The cache is read only while no list is held, so a later refresh keeps the shown list until
    // the network answer arrives.
    if (history.value == null) history.value = withContext(Dispatchers.IO) { HistList.loadFrom(file) }
    val json = ArrivaApi.history()
    val parsed = History103.decodeList(json)
    // On a failed fetch or decode the error flag is set, the earlier list stays, and nothing is
    // written.
    if (parsed == null || json == null) error.value = true
    else {
        history.value = parsed
        withContext(Dispatchers.IO) { History103.save(file, json) }
    }
    loading.value = false
}
