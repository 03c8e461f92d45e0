package app.home

import androidx.lifecycle.ViewModel
import app.offline.PrepState
import it.arriva.pilot.data.Turno
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update

/** The home's top bar: its [title], [subtitle] (a dash when blank) and the small [kicker] above. */
data class HomeHeader(val title: String = "", val subtitle: String = "", val kicker: String = "")

/**
 * What the home is doing: the [activeRun] under way (blank: none), [quiet] (the bottom logo asks
 * for nothing), an [alert] to show, [busy] while a load runs, and the [detail] open (blank: none).
 */
data class HomeStatus(
    val activeRun: String = "",
    val quiet: Boolean = false,
    val alert: String? = null,
    val busy: Boolean = false,
    val detail: String = "",
)

/** The system bars over the home: light icons or dark ones. */
data class HomeDisplay(val lightBars: Boolean = false)

/** A question the home asks before it acts ([visible] while it waits): its [title], the [ok] label and what it then runs. */
data class ConfirmState(val visible: Boolean = false, val title: String = "", val ok: String = "", val onOk: () -> Unit = {})

/** The home's state (AppComponents.homeScreen): bar, status, banner, turno with its offline preparation, board. */
data class HomeUiState(
    val header: HomeHeader = HomeHeader(),
    val status: HomeStatus = HomeStatus(),
    val display: HomeDisplay = HomeDisplay(),
    val banner: String = "",
    val toast: String = "",
    val turno: Turno? = null,
    val prep: PrepState = PrepState(),
    val board: String = "",
)

/** The home's view model as AppComponents.homeScreen reads it: its state and the flags of its sheets. */
class HomeViewModel : ViewModel() {
    private val state = MutableStateFlow(HomeUiState())
    private val daySheet = MutableStateFlow(false)
    private val confirmState = MutableStateFlow(ConfirmState())
    private val toast = MutableStateFlow(false)
    private val immersiveFlag = MutableStateFlow(false)

    val uiState: StateFlow<HomeUiState> get() = state
    val daySheetOpen: StateFlow<Boolean> get() = daySheet
    val confirm: StateFlow<ConfirmState> get() = confirmState
    val toastVisible: StateFlow<Boolean> get() = toast
    val immersive: StateFlow<Boolean> get() = immersiveFlag

    fun openDaySheet(open: Boolean) { daySheet.value = open }

    /** Answers the open question: [ok] runs its action; either way it closes. */
    fun answer(ok: Boolean) {
        val asked = confirmState.value
        confirmState.value = ConfirmState()
        if (ok) asked.onOk()
    }

    fun dismissAlert() = state.update { it.copy(status = it.status.copy(alert = null)) }

    fun closeDetail() = state.update { it.copy(status = it.status.copy(detail = "")) }

    fun setBoard(board: String) = state.update { it.copy(board = board) }

    fun setImmersive(on: Boolean) { immersiveFlag.value = on }

    fun hideToast() { toast.value = false }
}
