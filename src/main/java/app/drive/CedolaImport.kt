package app.drive

import androidx.lifecycle.viewModelScope
import it.arriva.pilot.data.ArrivaApi
import it.arriva.pilot.data.TurnoDay
import it.arriva.pilot.data.uploadTurno
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/*
 * Smallest version of the cedola import the start's intents hand their PDF to (the view-model
 * helper's area keeps the fuller one, with the code's own messages per error).
 */

/**
 * Sends the cedola's PDF to the server and, when it comes back as a turno with runs, stores it and
 * shows it at home (then follows it while the server still resolves it); otherwise shows the error
 * on the home card.
 */
fun DriveViewModel.importCedola(pdf: ByteArray) {
    uiState.update { it.copy(home = it.home.copy(turnoBusy = true, turnoError = "")) }
    viewModelScope.launch {
        val turno = ArrivaApi.uploadTurno(pdf)
        if (turno.error == null && turno.runs.isNotEmpty()) {
            clearImportState()
            store.turnoDismissed = ""
            store.turnoJson = ArrivaApi.encodeTurno(turno)
            mapRequested.value = false
            updateHome()
            showToast(TurnoDay.readToast(turno))
            if (turno.resolving) resolveDay(turno.date)
        } else {
            val message = "Errore nell'import della cedola (" + (turno.error ?: "vuota") + ")."
            uiState.update { it.copy(home = it.home.copy(turnoBusy = false, turnoError = message)) }
            showToast(message)
        }
    }
}
