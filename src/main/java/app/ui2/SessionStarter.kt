package app.ui2

import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusManager
import it.arriva.pilot.data.CodiceVoce

/**
 * The tap on a destination-sign code of the codici list (RouteCodeItemContent, kind 0): the
 * keyboard goes (the focus is cleared), so the list of codes shows whole. The code and the list's
 * flag are held as the compiled caller hands them; no kind in the tree reads them.
 */
class SessionStarter(
    val focusManager: FocusManager,
    val voce: CodiceVoce,
    val flag: MutableState<*>,
    val kind: Int,
) : () -> Unit {
    override fun invoke() {
        focusManager.clearFocus()
    }
}
