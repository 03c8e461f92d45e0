package app.drive

import androidx.lifecycle.viewModelScope
import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.TurnoDay
import it.arriva.pilot.data.uploadTurno
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/** Pause before the one retry of an upload the server answered `busy`. */
private const val BUSY_RETRY_MS = 3_000L

/**
 * Sends the cedola's PDF to the server and, when it comes back as a turno with runs, stores it and
 * shows it at home (then follows it while the server still resolves it), queues its offline
 * preparation and refreshes the widget; otherwise shows the error's message on the home card. A `busy` answer is tried once more when BusyRetry allows it.
 */
fun DriveViewModel.importCedola(pdf: ByteArray) {
    uiState.update { it.copy(home = it.home.copy(turnoBusy = true, turnoError = "")) }
    viewModelScope.launch {
        val turno = BusyRetry.retryOnBusy(
            attempt = { ArrivaApi.uploadTurno(pdf) },
            canRetry = { BusyRetry.busyRetryEnabled },
            onBusy = { showMessage("Server occupato un attimo: riprovo…") },
            sleep = { delay(BUSY_RETRY_MS) },
        )
        // Success needs no error and at least one run; no error and no runs counts as "vuota".
        if (turno.error == null && turno.runs.isNotEmpty()) {
            clearImportState()
            store.turnoDismissed = ""
            store.turnoJson = ArrivaApi.encodeTurno(turno)
            // The offline preparation of the new turno, and the widget redrawn with its next run.
            prefetcher.switchTurno(turno)
            launch(block = TrackingLoop(21, this@importCedola))
            if (searchText.value.isNotBlank()) searchText.value = ""
            mapRequested.value = false
            updateHome()
            showToast(TurnoDay.readToast(turno))
            if (turno.resolving) resolveDay(turno.date)
        } else {
            val message = importErrorMessage(turno.error)
            uiState.update { it.copy(home = it.home.copy(turnoBusy = false, turnoError = message)) }
            showToast(message)
        }
    }
}

/** The home card's message for an import error code of the server or of the upload. */
internal fun importErrorMessage(error: String?): String = when (error) {
    "too_many_requests" -> "Troppe richieste: aspetta un minuto e riprova."
    "busy" -> "Server occupato: riprova tra poco."
    "save_failed" -> "Il server non ha potuto leggere la cedola: riprova."
    "http413" -> "Il PDF \u00e8 troppo grande: non \u00e8 una cedola."
    "http502" -> "Server in aggiornamento: riprova tra un minuto."
    "http503" -> "Server in aggiornamento: riprova tra un minuto."
    "network" -> "Nessuna connessione: riprova."
    "parse_failed" -> "Il server non ha potuto leggere la cedola: riprova."
    "no_runs" -> "Nessuna corsa trovata: \u00e8 la cedola del turno?"
    "not_pdf" -> "Il file non \u00e8 un PDF."
    "bad_date" -> "La data della cedola \u00e8 troppo lontana."
    else -> "Errore nell'import della cedola (" + (error ?: "vuota") + ")."
}
