package app.ui2

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.DateRange
import androidx.compose.material.icons.rounded.Refresh
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewModelScope
import app.recompose.SwitchLambda
import app.drive.ComposeContent
import app.drive.DriveViewModel
import app.drive.NotificationPermissionBanner
import app.drive.RefreshLoader
import app.events.UiEvents
import app.pages.ComposableItemLambda
import app.settings.SettingsScreen
import app.theme.LocalAppColors
import app.theme.Radii
import app.theme.TextStyles
import it.arriva.pilot.data.Day110
import it.arriva.pilot.data.Turno
import it.arriva.pilot.data.TurnoDay
import it.arriva.pilot.data.isCorsa
import it.arriva.pilot.data.isTransfer
import kotlinx.coroutines.launch
import java.time.LocalDate
import java.time.format.DateTimeFormatter

/**
 * The home screen, once setup is done and no drive is on (ComposeLambda's READY step): the
 * driver's bar with matricola, PIN and the refresh button, then the turno in the view model's
 * state with its day label and date, its next run (or the end-of-turno button) and all its runs.
 * Without a turno it offers the cedola import, with the last import's error if any. The header's
 * settings button opens the settings over the home.
 */
@Composable
fun mainScreen(vm: DriveViewModel) {
    val state by vm.uiState.collectAsState()
    val refresh by vm.refreshState.collectAsState()
    // Read here, so a change recomposes the home and gives the list its new rows.
    val showRemoveConfirm = vm.showRemoveConfirm.collectAsState().value
    val showUndo = vm.showUndo.collectAsState().value
    // The minute of the day (ClockTickerCoroutine), so the next run and its "tra N min" follow the clock.
    val clock = produceState(0) { app.map.ClockTickerCoroutine.runClock(this) }
    val view = LocalView.current
    val palette = LocalAppColors.current
    // The state as the home's compiled parts read it (TurnoRunItem), kept at the latest.
    val screenState = remember { mutableStateOf(state) }
    screenState.value = state
    val focus = LocalFocusManager.current
    val keyboard = LocalSoftwareKeyboardController.current
    val hideKeyboard = remember(focus, keyboard) { { keyboard?.hide(); focus.clearFocus() } }
    val settingsOpen = rememberSaveable { mutableStateOf(false) }
    // The driver's bar opens the matricola and PIN editor under it until it saves or is put away.
    val editing = rememberSaveable { mutableStateOf(false) }
    if (settingsOpen.value) {
        Surface(Modifier.fillMaxSize().statusBarsPadding(), color = MaterialTheme.colorScheme.background) {
            SettingsScreen.Settings(onClose = { settingsOpen.value = false })
        }
        return
    }
    // The driven runs and their tracks ("Le tracce del turno") open from the header, over the home.
    val historyOpen = rememberSaveable { mutableStateOf(false) }
    if (historyOpen.value) {
        HistoryContent(onClose = { historyOpen.value = false })
        return
    }
    // The toolbar's search, special runs and sign codes open over the home (DestinationSearch.kt).
    val tool = rememberSaveable { mutableStateOf("") }
    if (homeTool(vm, tool)) return
    val turno = state.content.turno
    // The day summary's clock: its figures count up once a turno, not again on each return home.
    val summaryClock = remember(turno) { RideTimestampState() }
    val context = LocalContext.current
    // The battery notice's card: 0 none, 1 the exemption asked for, 2 the Samsung text
    // (SwitchLambda kind 22, on the phone's battery optimisation and the card dismissed or not).
    val batteryNotice = remember { mutableIntStateOf(SwitchLambda(22, context, vm.store).invoke() as Int) }
    val newsSeen = remember { mutableStateOf(vm.store.lastSeenVer >= 114) }
    // This version's news, once, on a sheet over the whole home (ComposeContent kind 3) until
    // "Ho capito" tells it seen (DriveActions kind 10 stores the number and sends UiEvents 23).
    LaunchedEffect(vm) { vm.events.collect { if (it == UiEvents(23)) newsSeen.value = true } }
    if (!newsSeen.value) {
        val news = remember(vm) { ComposeContent(vm, 3) }
        AnimatedVisibility(!newsSeen.value) { news.invoke(this, currentComposer, 0) }
        return
    }
    Column(Modifier.fillMaxSize().background(Tokens.Background)) {
        Box(Modifier.fillMaxWidth().background(Tokens.Primary)) {
            driverProfileSection(
                matricola = state.session.matricola,
                pin = state.session.pin.orEmpty(),
                name = state.setup.displayName,
                onEdit = { editing.value = true },
                modifier = Modifier.statusBarsPadding(),
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    refreshButton(refresh.loading, refresh.enabled) { refreshTurno(vm) }
                    IconButton(onClick = { historyOpen.value = true }) {
                        Icon(Icons.Rounded.DateRange, contentDescription = "Le tracce del turno", tint = Color.White)
                    }
                    // The settings open from the home's header, over the home, until closed.
                    IconButton(onClick = { settingsOpen.value = true }) {
                        Icon(Icons.Rounded.Settings, contentDescription = "Impostazioni", tint = Color.White)
                    }
                }
            }
        }
        if (editing.value) {
            // TurnoStatusContent's editor kind: the matricola as the state shows it; the save is
            // ProfileActions kind 4, the close puts editing down (StateAction kind 10).
            val editor = remember(vm) { TurnoStatusContent(vm, editing, screenState, 1) }
            Surface(Modifier.fillMaxWidth().padding(20.dp), shape = RoundedCornerShape(Radii.Card), color = palette.cardSurface) {
                Box(Modifier.padding(16.dp)) { editor.invoke(currentComposer, 0) }
            }
        }
        if (refresh.message.isNotBlank()) {
            Text(
                text = refresh.message,
                modifier = Modifier.fillMaxWidth().padding(horizontal = 20.dp, vertical = 8.dp),
                color = Tokens.Muted,
                style = TextStyles.bodySmall,
            )
        }
        LazyColumn(
            modifier = Modifier.weight(1f).fillMaxWidth(),
            contentPadding = PaddingValues(start = 20.dp, end = 20.dp, top = 8.dp, bottom = 24.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            item(key = "tools") {
                // "Deposito" drives to the depot at once (GotoRouteAction kind 0); the home has no
                // panel of its own for the action to close.
                val toDepot = remember(vm) { GotoRouteAction({}, vm, mutableStateOf(false), 0) }
                toolbar(
                    onSearch = { tool.value = "cerca" },
                    onSpecials = { tool.value = "speciali" },
                    onCodici = { vm.updateState { copy(home = home.copy(codiciQuery = "")) } },
                    onDeposito = toDepot,
                    enabled = true,
                )
            }
            if (turno == null && showUndo) {
                item(key = "undo") {
                    val undo = remember(vm) { ComposeContent(vm, 2) }
                    AnimatedVisibility(showUndo) { undo.invoke(this, currentComposer, 0) }
                }
            }
            // The home's list (HomeListContent): the update notice, then the turno's header, its next
            // run (or the end-of-turno button; a tap opens its route) and the day's figures (Day110) on
            // the summary clock; without a turno "Nessun turno" and the cedola's card; above them the
            // update or the battery notice (ListSectionLambda kind 2).
            HomeListContent(screenState, vm, batteryNotice, context, vm.store, clock, hideKeyboard, summaryClock).invoke(d0.j_2(this))
            if (turno != null) {
                // Minutes of the day on the turno's own day; read with the clock so each tick
                // moves the next run on.
                val now = clock.value.let { TurnoDay.nowMinFor(turno.date) }
                // The runs skipped, as the skip toggle writes them (updateHome fills both sets).
                val skipped = state.session.turnoSkipped
                val next = TurnoDay.nextRunAfter(turno, null, skipped, now)
                if (showRemoveConfirm) {
                    item(key = "confirm") {
                        val confirm = remember(vm) { ComposeContent(vm, 1) }
                        confirm.invoke(this, currentComposer, 0)
                    }
                }
                item(key = "runs") {
                    sectionHeader(title = "Corse", subtitle = runCount(turno))
                }
                items(turno.runs, key = { "run" + it.n }) { run ->
                    // The run's card (HomeCard.HomeRunContent); a tap loads its line, its button
                    // skips a corsa for the day and takes it back (TurnoToggleAction modes 1 and 0).
                    val shape = RoundedCornerShape(Radii.Card)
                    Row(
                        Modifier
                            .fillMaxWidth()
                            .clip(shape)
                            .background(palette.cardSurface)
                            .clickable(role = Role.Button, onClick = TurnoToggleAction(vm, run, 1))
                            .height(IntrinsicSize.Min)
                            .padding(16.dp),
                    ) {
                        HomeRunContent(
                            run = run,
                            isMuted = run.n in skipped || TurnoDay.isPastIn(turno, run, now),
                            isSelected = run.n == next?.n,
                            palette = palette,
                            isDisabled = false,
                            isTransfer = isTransfer(run),
                            isRefused = run.n in skipped,
                            view = view,
                            onAction = TurnoToggleAction(vm, run, 0),
                            isLocked = !isCorsa(run),
                            filter = run.line.orEmpty(),
                            // While the server still resolves the turno's lines, an unmatched run reads "Cerco la linea…".
                            canSearch = turno.resolving,
                            // The home keeps no per-line offline state, so the "Non scaricata" note stays off.
                            isOnline = true,
                        )
                    }
                }
            }
        }
        // While notifications are off, the banner that asks for them ("Consenti", "Più tardi").
        NotificationPermissionBanner(enabled = true, covered = false, isSnoozed = { false }, modifier = Modifier.padding(bottom = 12.dp))
        Spacer(Modifier.navigationBarsPadding())
    }
}

/**
 * The home refresh, as the refresh action does it: one load at a time, and only while refreshing
 * is enabled; RefreshLoader asks the server and ends the loading state.
 */
private fun refreshTurno(vm: DriveViewModel) {
    val refreshState = vm.refreshState
    if (!refreshState.value.enabled) return
    val job = vm.refreshJob
    if (job != null && job.isActive) return
    refreshState.value = refreshState.value.copy(loading = true, message = "")
    vm.refreshJob = vm.viewModelScope.launch { RefreshLoader(vm).load() }
}

/** "1 corsa", "12 corse": the turno's runs, transfers included. */
private fun runCount(turno: Turno): String =
    if (turno.runs.size == 1) "1 corsa" else "${turno.runs.size} corse"

/** The refresh button of the driver's bar; a spinner while the turno loads. */
@Composable
private fun refreshButton(loading: Boolean, enabled: Boolean, onClick: () -> Unit) {
    if (loading) {
        Box(Modifier.size(48.dp).padding(12.dp)) {
            CircularProgressIndicator(color = Color.White, strokeWidth = 2.dp)
        }
    } else {
        IconButton(onClick = onClick, enabled = enabled) {
            Icon(Icons.Rounded.Refresh, contentDescription = "Aggiorna il turno", tint = Color.White)
        }
    }
}

/** The turno's date as a small pill ("16/12"); nothing for a date that is not ISO. */
@Composable
internal fun datePill(date: String) {
    val d = runCatching { LocalDate.parse(date) }.getOrNull() ?: return
    Text(
        text = d.format(DateTimeFormatter.ofPattern("dd/MM")),
        modifier = Modifier
            .clip(RoundedCornerShape(Radii.Chip))
            .background(Tokens.Primary)
            .padding(horizontal = 10.dp, vertical = 4.dp),
        color = Color.White,
        maxLines = 1,
        style = TextStyles.bodySmall,
    )
}
