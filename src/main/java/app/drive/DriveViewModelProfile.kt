package app.drive

import it.arriva.pilot.data.ProfileSync
import kotlinx.coroutines.flow.update

// DriveViewModel's profile members that use savePinEdit (TripBackgroundJob.kt); apart from the
// view model so that it builds while that file does not.

/** Saves a PIN edited together with the matricola and records the edit. */
fun DriveViewModel.classifyProfileEdit(from: String, pin: String, to: String) {
    savePinEdit(pin, from, to)
}

/**
 * Takes the driver number the server holds for this device (ProfileSync through
 * ProfilePortAdapter): an adopted number is shown at once; the claim is acknowledged either way.
 */
suspend fun DriveViewModel.syncProfile(): ProfileSync.Outcome {
    val outcome = ProfileSync.pass(ProfilePortAdapter(this))
    outcome.matricola?.let { showMatricola(it) }
    return outcome
}

/** Shows [matricola] as the session's driver number; the rest of the state stays. */
fun DriveViewModel.showMatricola(matricola: String) {
    uiState.update { it.copy(session = it.session.copy(matricola = matricola)) }
}

/** The matricola as the profile's save (ProfileActions kind 0) writes it, in its setter's form. */
internal fun it.arriva.pilot.data.Store.setMatricola(m: String) {
    matricola = m
}
