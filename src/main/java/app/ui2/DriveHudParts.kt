package app.ui2

import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import app.drive.SimHudState
import app.guidance.Chip
import app.guidance.GuidanceUiState
import app.map.AlertOverlayContent
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.drive.DriveViewModel
import app.drive.MapUiState
import app.drive.PlaceMarker
import app.drive.declineNextRun
import app.drive.openNextRun
import app.map.ArrivalCardContent
import app.map.RealtimeStop
import app.map.SpeedSignUi
import app.theme.LocalAppColors
import app.theme.TextStyles
import app.ui.BareKind
import it.arriva.pilot.data.Clock
import it.arriva.pilot.data.Meteo5
import it.arriva.pilot.data.WeatherDay
import kotlin.math.abs
import kotlin.math.ceil

/*
 * The drive panel's HUD pieces: the speed sign, the arrival card, the next-run prompt of the
 * end card and the question whether to close the guide (MapBackHandler).
 */

/**
 * The speed sign: the bus's speed and, past the limit of the road it is on, that limit in red; the
 * next stop with its distance, the stops left below. A tap opens the panel's details.
 */
@Composable
fun DriveSpeedSign(s: MapUiState, vm: DriveViewModel, onClick: () -> Unit) {
    val limit = vm.navigator.speedLimit
    val left = s.hud.stopsLeft.takeIf { s.hud.nextStop.isNotEmpty() && !s.hud.endRun }
    SpeedSignUi.SpeedSignCard(
        modifier = Modifier.fillMaxWidth(),
        speed = s.progress.speedKmh.toString(),
        highLimit = limit != null && s.progress.speedKmh > limit,
        limitKmh = limit,
        label = s.hud.cardLabel,
        big = s.hud.nextDist,
        sub = left?.toString().orEmpty(),
        bare = if (left != null) BareKind.COUNT else BareKind.NONE,
        unit = if (left == 1) "fermata" else "fermate",
        type = s.hud.nextStop,
        onClick = onClick,
    )
}

/** The arrival card: the ETA at the terminus with the stops left and the timing against the schedule. */
@Composable
fun DriveArrivalCard(s: MapUiState, vm: DriveViewModel) {
    val colors = LocalAppColors.current
    val nav = vm.navigator
    val leftM = nav.arrivalWatcher.toStop
    val realtime = rememberUpdatedState(
        RealtimeStop(
            leftM ?: Double.NaN,
            if (leftM != null && nav.speed > 1.0) ceil(leftM / nav.speed / 60.0).toInt() else null,
            nav.track != null,
        )
    )
    val picked = remember { mutableStateOf<PlaceMarker?>(null) }
    val current = vm.stops.value.current
    LaunchedEffect(current) { picked.value = current }
    val adher = s.hud.adherSec
    ArrivalCardContent(
        trip = s, compact = false, large = false, arrivalState = realtime,
        accentColor = colors.textPrimary, secondaryColor = colors.textSecondary,
        waitMinutes = adher?.let { abs(Math.round(it / 60.0).toInt()) },
        timing = RouteMapState.of(adher), palette = colors, use24Hour = false, selectedStop = picked,
    ).invoke()
}

/**
 * The HUD card (OverlayLabelContent, its content ArrivalCardContent2): the next stop or the maneuver
 * ahead with its distance and progress, drawn alone (its details, compact) in the urban lines' colours;
 * the bus-target navigation and the simulator's HUD state as the card reads them.
 */
@Composable
fun DriveHudCard(s: MapUiState, vm: DriveViewModel) {
    val nav = vm.busNavState.collectAsState().value
    val navState = remember { mutableStateOf<app.guidance.BusNavUi?>(null) }.apply { value = nav }
    val simHud = remember { mutableStateOf<SimHudState?>(null) }
    app.map.OverlayLabelContent(
        true, LocalAppColors.current, true, 1f, false, s, s.hud.mnvCard, false, nav?.arrived == true, nav?.goto, navState, simHud,
    ).invoke(currentComposer, 0)
}

/**
 * The question whether to close the guide, asked by back while driving, with the
 * button row (ActionDialogContent kind 1): "Continua" keeps driving, "Termina" ends it.
 */
@Composable
fun CloseGuideCard(onEnd: () -> Unit, onStay: () -> Unit) {
    val colors = LocalAppColors.current
    Column(
        Modifier.fillMaxWidth().padding(12.dp).background(colors.surface, RoundedCornerShape(18.dp)).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(8.dp),
    ) {
        Text(CLOSE_GUIDE_PROMPT, color = colors.textPrimary, style = TextStyles.titleMedium)
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            ActionDialogContent(onStay, onEnd, 1).invoke(this, currentComposer, 0)
        }
    }
}

/**
 * MapBackHandler over the drive screen's states: the map asked for from home, the state shown, no
 * deviation panel (the drive shows its detours in the panel), the close question [closeAsk] that back
 * opens while driving, and the view model's open prompt.
 */
@Composable
fun rememberMapBackHandler(vm: DriveViewModel, uiState: MapUiState, closeAsk: androidx.compose.runtime.MutableState<Boolean>): MapBackHandler {
    val fromHome = remember { mutableStateOf(false) }
    fromHome.value = vm.mapRequested.value
    val shown = remember { mutableStateOf(uiState) }
    shown.value = uiState
    val prompt = remember { mutableStateOf<app.drive.DrivePrompt?>(null) }
    prompt.value = uiState.dialogs.prompt
    val noPanel = remember { mutableStateOf(app.guidance.Dev2UiState()) }
    val noConfirm = remember { mutableStateOf(false) }
    return remember(vm) { MapBackHandler(vm, false, fromHome, shown, noPanel, closeAsk, prompt, noConfirm) }
}

/**
 * The drive's alert overlay, drawn by AlertOverlayContent: the one alert that stands, in this
 * order: off the route, on a detour spliced into the route, the volume too low, no Italian voice, the
 * camera ahead (when camera alerts are on), the hazard ahead for this vehicle, more than two minutes
 * early on the way (the schedule's early tier), a call, the voice turned off (its banner turns it back
 * on), and else no GPS signal while moving. The voice's issues are the speaker's, read each second
 * and sorted by VoiceStatusFilter.
 */
@Composable
fun DriveAlertOverlay(s: MapUiState, vm: DriveViewModel, gpsAlert: Boolean) {
    if (s.hud.endRun) return
    val chip = if (vm.store.camAlerts) vm.navigator.navState.tripState.value else null
    val hazard = app.drive.DriveAlerts.hazardAhead(vm.navigator, vm.store.vehicle)
    val muted = vm.voiceMuted.collectAsState().value
    val voiceStatus = remember { mutableStateOf(emptySet<VoiceStatus>()) }
    LaunchedEffect(vm) {
        while (true) {
            voiceStatus.value = vm.speaker.voiceStatus()
            kotlinx.coroutines.delay(1_000)
        }
    }
    val voice = VoiceStatusFilter.activeIssues(voiceStatus.value + setOfNotNull(RouteState.VOICE_OFF.takeIf { muted })).firstOrNull()
    // On the way (no countdown at the origin), two minutes early or more: wait at the next stop.
    val early = s.hud.adherTier <= -2 && s.hud.departInSec == null
    val state = when {
        s.hud.offRoute -> RouteState.OFF_ROUTE
        app.guidance.DetourLogic.devKey(s.trip.route) != null -> RouteState.DETOUR
        voice == RouteState.LOW_VOLUME || voice == RouteState.VOICE_MISSING -> voice
        s.dialogs.prompt == mapping.ValueConverter.VOICE_MISSING -> RouteState.VOICE_MISSING
        chip != null -> RouteState.CAMERA
        hazard != null -> RouteState.HAZARD
        early -> RouteState.EARLY_HINT
        voice != null -> voice
        gpsAlert -> RouteState.GPS
        else -> return
    }
    // The overlay reads these as states; the simulator's HUD state stays empty on a real drive.
    val simHud = remember { mutableStateOf<SimHudState?>(null) }
    val camera = remember { mutableStateOf<Chip?>(null) }.apply { value = chip }
    val hazards = remember { mutableStateOf(GuidanceUiState()) }.apply {
        value = GuidanceUiState(hz = hazard, earlyMin = if (early) (-(s.progress.delaySeconds ?: 0) + 30) / 60 else 0)
    }
    val view = LocalView.current
    val density = LocalDensity.current
    BoxWithConstraints(Modifier.fillMaxWidth()) {
        AlertOverlayContent(state, s, simHud, camera, hazards, view) { vm.setVoiceMuted(false) }
            .invoke(b0.d0_2(density, constraints, this), currentComposer, 0)
    }
}

/**
 * On the drive: today's weather of the shift when it warns (Meteo5's card, not the calm one):
 * what to watch for, the risk and a second one, the departures it touches and the temperatures.
 */
@Composable
fun WeatherBanner(day: WeatherDay?) {
    val today = Clock.ymd(java.util.Calendar.getInstance())
    val card = day?.takeIf { it.date == today }?.let { Meteo5.card(it) } ?: return
    if (card.tone == Meteo5.Tone.CALM) return
    val colors = LocalAppColors.current
    val bad = card.tone == Meteo5.Tone.BAD
    Column(
        Modifier.fillMaxWidth().background(if (bad) colors.alertContainer else colors.cautionContainer, RoundedCornerShape(12.dp))
            .padding(horizontal = 12.dp, vertical = 8.dp),
    ) {
        val ink = if (bad) colors.alertContent else colors.onCautionContainer
        Text(card.kicker, color = ink, style = TextStyles.labelLarge)
        Text(card.title, color = ink, style = TextStyles.bodyLarge)
        if (card.second.isNotBlank()) Text(card.second, color = ink, style = TextStyles.bodySmall)
        val foot = listOfNotNull(
            card.hours.takeIf { it.isNotEmpty() }?.joinToString(", ", prefix = "Partenze: "),
            card.range.ifBlank { null },
        ).joinToString(" \u00b7 ")
        if (foot.isNotEmpty()) Text(foot, color = ink, style = TextStyles.bodySmall)
    }
}
