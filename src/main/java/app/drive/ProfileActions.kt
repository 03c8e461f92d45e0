package app.drive

import b1.*
import androidx.lifecycle.viewModelScope
import app.detail.runDetail
import app.theme.LocalAppColors
import app.ui2.AppComponents
import app.ui2.MapScreen
import app.dispatch.i2_2
import app.recompose.n0_2
import app.recompose.u_2
import it.arriva.pilot.data.ProfileRules
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import l1.l_2
import y0.z_2

/**
 * Dispatches on actionId: 0 and 4 take two strings, the rest take a composer and an Int, and every
 * branch casts its arguments unchecked.
 */
class ProfileActions(val viewModel: GuideViewModel, val actionId: Int) : (Any?, Any?) -> Any? {
    /**
     * extra is ignored, so both constructors build the same dispatcher.
     */
    constructor(viewModel: GuideViewModel, extra: Int, actionId: Int) : this(viewModel, actionId)

    override fun invoke(p0: Any?, p1: Any?): Any? = when (actionId) {
        0 -> {
            // Only the matricola is trimmed; the pin is stored exactly as given.
            val from = (p0 as String).trim()
            val to = p1 as String
            viewModel.store.setMatricola(from)
            viewModel.store.savePin(to)
            // Store and uiState are written together so the session shown matches what was saved.
            viewModel.uiState.value = viewModel.uiState.value.copy(session = viewModel.uiState.value.session.copy(matricola = from, pin = to))
            Unit
        }
        1 -> {
            val composer = p0 as n0_2
            val changed = p1 as Int
            if (composer.S(changed and 1, (changed and 3) != 2)) {
                // Full-size surface in the theme background, hosting the navigation content.
                z_2.a(
                    i2_2.c, null, composer.j(LocalAppColors).background, 0F, null,
                    l_2.d(-474052760, ProfileActions(viewModel, 2), composer), composer, 122,
                )
            } else {
                composer.V()
            }
            Unit
        }
        2 -> {
            val composer = p0 as n0_2
            val changed = p1 as Int
            if (composer.S(changed and 1, (changed and 3) != 2)) {
                navHost(viewModel, composer, 8)
            } else {
                composer.V()
            }
            Unit
        }
        3 -> {
            // The constant flag argument replaces the incoming one, and p1 is ignored here.
            navHost(viewModel, p0 as n0_2, u_2.L(9))
            Unit
        }
        4 -> {
            val from = (p0 as String).trim()
            val pin = p1 as String?
            if (ProfileRules.validMatricola(from) && (pin == null || ProfileRules.validPin(pin))) {
                val previous = viewModel.store.matricola
                viewModel.store.saveMatricolaEdit(from, System.currentTimeMillis())
                viewModel.uiState.value = viewModel.uiState.value.let { s -> s.copy(session = s.session.copy(matricola = from, pin = pin ?: s.session.pin)) }
                if (pin == null) {
                    // Without a new pin, the edit is recorded at once on the calling thread.
                    viewModel.trackEvent("profile-edit", mapOf("from" to previous, "to" to from, "pin" to false))
                } else {
                    // With a new pin, the pending journey is cleared before the edit is
                    // classified, in that order, off the main thread.
                    viewModel.viewModelScope.launch(Dispatchers.IO) {
                        viewModel.clearPendingJourney()
                        viewModel.classifyProfileEdit(previous, pin, from)
                    }
                }
                true
            } else {
                false
            }
        }
        5 -> {
            MapScreen(viewModel, p0 as n0_2, u_2.L(9))
            Unit
        }
        6 -> {
            val composer = p0 as n0_2
            val changed = p1 as Int
            if (composer.S(changed and 1, (changed and 3) != 2)) {
                runDetail(viewModel, composer, 0)
            } else {
                composer.V()
            }
            Unit
        }
        7 -> {
            AppComponents(viewModel, p0 as n0_2, u_2.L(9))
            Unit
        }
        else -> {
            runDetail(viewModel, p0 as n0_2, u_2.L(1))
            Unit
        }
    }
}
