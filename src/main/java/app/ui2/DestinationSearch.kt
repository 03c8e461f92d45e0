package app.ui2

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Modifier
import app.drive.DriveViewModel
import app.drive.EXTRAURBAN_TAB
import app.drive.setSearchText
import app.pages.ComposableItemLambda
import app.theme.TextStyles
import it.arriva.pilot.data.CodiciCartello
import it.arriva.pilot.data.Place
import it.arriva.pilot.data.RecentDest
import it.arriva.pilot.data.RouteData
import it.arriva.pilot.data.Run

/**
 * The home's tools opened from its toolbar, over the home: [tool] is "" for none or "cerca" for
 * the destination search; the sign codes are open while the home state has a codiciQuery, the
 * special runs while the view model's specialsOpen holds ("speciali" in [tool] opens them). The
 * two sheets are RouteContentLambda (kind 1 the sign codes, kind 0 the special
 * runs), whose own callbacks close them. True when a tool is shown.
 */
@Composable
internal fun homeTool(vm: DriveViewModel, tool: MutableState<String>): Boolean {
    val lineOpen = rememberSaveable { mutableStateOf(false) }
    val codici = vm.uiState.collectAsState().value.home.codiciQuery
    val specials by vm.banner.collectAsState()
    val specialsOpen by vm.specialsOpen.collectAsState()
    LaunchedEffect(tool.value) {
        if (tool.value == "speciali") {
            tool.value = ""
            vm.specialsOpen.value = true
        }
    }
    // The sheets' states: the sign-code query, the special runs as the banner holds them.
    val codiciState = remember { mutableStateOf<String?>(null) }
    val specialsState = remember { mutableStateOf(specials) }
    when {
        codici != null -> {
            codiciState.value = codici
            val sheet = remember(vm) { RouteContentLambda(codiciState, vm) }
            sheet(currentComposer, 0)
        }
        tool.value == "cerca" -> destinationSearch(vm, lineOpen) { tool.value = "" }
        specialsOpen -> {
            specialsState.value = specials
            val sheet = remember(vm) { RouteContentLambda(vm, specialsState, 0) }
            sheet(currentComposer, 0)
        }
        else -> return false
    }
    return true
}

/**
 * The home's destination search ("Cerca"): the field "Portami a", then what fits the text typed.
 * A blank text shows the destination's direct runs, if one was chosen, then the recent
 * destinations and the saved lines; a text shows the places found
 * (LocationSearchTask), or the hint, and a line code offers its line. The rows of places, recent
 * destinations and runs are ListItemLambda2's. A place or a recent destination becomes the
 * destination (ActionCallback), whose direct runs follow, urban lines and extra-urban runs apart;
 * a run, a saved line or a line code opens the line with its stops (RunActionCallback), which is
 * saved among the lines. Back leaves the line, then the search.
 */
@Composable
internal fun destinationSearch(vm: DriveViewModel, lineOpen: MutableState<Boolean>, onClose: () -> Unit) {
    val uiState = vm.uiState.collectAsState()
    val state = uiState.value
    val message by vm.pendingMessage.collectAsState()
    val route = state.route.data
    if (lineOpen.value) {
        lineDetail(route, message) {
            lineOpen.value = false
            vm.pendingMessage.value = ""
        }
        return
    }
    // The tap's own action on a row that opens a line: the line shown before and its message go,
    // and the line view waits for the new one.
    val openLine = remember(vm) {
        {
            vm.pendingMessage.value = ""
            vm.clearRoute()
            lineOpen.value = true
        }
    }
    val home = state.home
    // Read again when a line was opened or left, since opening one saves it.
    val saved = remember(route, lineOpen.value) { vm.store.savedLines() }
    listScreen("Cerca", onClose) {
        item(key = "field") {
            OutlinedTextField(
                value = home.query,
                onValueChange = { vm.setSearchText(it) },
                modifier = Modifier.fillMaxWidth(),
                label = { Text("Portami a") },
                singleLine = true,
            )
        }
        val code = home.query.trim()
        if (CodiciCartello.lineKeyOf(code) != null) {
            val ref = code.uppercase().replace(" ", "")
            item(key = "code") {
                transitCard({ RunActionCallback(openLine, vm, Run(ref = ref), 0).invoke() }) {
                    Text(text = "Linea $ref", style = TextStyles.titleMedium, color = Tokens.Primary)
                }
            }
        }
        when {
            home.query.isNotBlank() -> {
                val places = home.places.filterIsInstance<Place>()
                if (places.isEmpty()) item(key = "hint") { transitNote(home.hint) }
                val placeRows = ListItemLambda2(places, { vm.setSearchText("") }, vm, 0)
                items(places.size, key = { "p" + places[it].label + places[it].lat + places[it].lng }) { i ->
                    placeRows.invoke(this, i, currentComposer, 0)
                }
            }
            else -> {
                // The destination's direct runs, then the recent destinations and the saved lines.
                if (home.planTo.isNotBlank()) directRuns(vm, uiState, openLine) else item(key = "hint") { transitNote(home.hint) }
                val recents = home.recents.filterIsInstance<RecentDest>()
                if (recents.isNotEmpty()) item(key = "rh") { HomeScreenLambda(2).invoke(null, currentComposer, 0) }
                val recentRows = ListItemLambda2(recents, {}, vm, 1)
                items(recents.size, key = { "r" + recents[it].label }) { i -> recentRows.invoke(this, i, currentComposer, 0) }
                if (saved.isNotEmpty()) item(key = "sh") { sectionHeader(title = "Linee salvate") }
                items(saved, key = { "s" + it.ref }) { l ->
                    transitCard({ RunActionCallback(openLine, vm, Run(ref = l.ref, desc = l.name), 0).invoke() }) {
                        Text(text = l.ref, style = TextStyles.titleMedium, color = Tokens.Primary)
                        Text(text = listOf(l.name, l.zone).filter { it.isNotBlank() }.joinToString(" \u00b7 "), style = TextStyles.bodySmall, color = Tokens.Muted)
                    }
                }
            }
        }
    }
}

/**
 * The direct runs to the destination: its name, the tabs of urban lines and extra-urban runs
 * with their counts, and the rows of the tab shown; an empty tab says so and offers the other one.
 */
private fun LazyListScope.directRuns(
    vm: DriveViewModel,
    uiState: androidx.compose.runtime.State<app.drive.MapUiState>,
    openLine: () -> Unit,
) {
    val home = uiState.value.home
    // The destination (ListItemContent kind 0), then the wait or "Corse dirette" (kind 1), on the
    // screen's state as the home list hands it on.
    item(key = "dest") { ListItemContent(0, rememberScreenState(uiState)).invoke(this, currentComposer, 0) }
    if (home.busy) {
        item(key = "busy") { transitNote("Cerco le corse dirette\u2026") }
        return
    }
    item(key = "direct") { ListItemContent(1, rememberScreenState(uiState)).invoke(this, currentComposer, 0) }
    if (home.hint.startsWith("Senza rete")) item(key = "err") { transitNote(home.hint) }
    val urban = ArrayList(home.planLines)
    val extra = ArrayList(home.planRuns)
    // The tabs are the home's run tabs (ComposableItemLambda kind 4), on the screen's state as the
    // home list hands it on.
    item(key = "tabs") {
        ComposableItemLambda(urban, extra, vm, rememberScreenState(uiState), 4).invoke(this, currentComposer, 0)
    }
    val extraTab = home.runTab == EXTRAURBAN_TAB
    val shown = (if (extraTab) extra else urban).filterIsInstance<Run>()
    if (shown.isEmpty()) {
        if (extraTab) noExtraurbanRidesItem(urban, vm, uiState) else noUrbanLinesItem(extra, vm, uiState)
    }
    val runRows = ListItemLambda2(shown, openLine, vm, 2)
    items(shown.size, key = { "run" + shown[it].planId + shown[it].ref + shown[it].depTime }) { i ->
        runRows.invoke(this, i, currentComposer, 0)
    }
}

/** The screen's state as the list's compiled items read it: a state of its own, kept up to date. */
@Composable
private fun rememberScreenState(uiState: androidx.compose.runtime.State<app.drive.MapUiState>): MutableState<app.drive.MapUiState> {
    val dayState = remember { mutableStateOf(uiState.value) }
    dayState.value = uiState.value
    return dayState
}

/**
 * A line opened from the search: while it loads, a wait; when it could not be had, the app's
 * message; then its name, departure and arrival, and its stops in order.
 */
@Composable
private fun lineDetail(route: RouteData?, message: String, onBack: () -> Unit) {
    listScreen(route?.ref ?: "Linea", onBack) {
        when {
            message.isNotBlank() -> item(key = "msg") { transitNote(message) }
            route == null -> item(key = "wait") { transitNote("Carico la linea\u2026") }
            else -> {
                item(key = "head") {
                    val times = listOf(route.departure, route.arrival).filter { it.isNotBlank() }.joinToString(" \u2192 ")
                    sectionHeader(title = route.lineName.ifBlank { route.title.ifBlank { route.ref } }, subtitle = times.ifBlank { null }, showDivider = false)
                }
                items(route.stops.size) { i ->
                    Text(text = "${i + 1}. ${route.stops[i].name}", style = TextStyles.bodyLarge, color = Tokens.Primary)
                }
                item(key = "saved") { transitNote("Linea salvata sul telefono.") }
            }
        }
    }
}
