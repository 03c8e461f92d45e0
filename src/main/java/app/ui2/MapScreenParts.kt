package app.ui2

import android.content.Context
import android.view.View
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.core.FiniteAnimationSpec
import androidx.compose.animation.core.animate
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.MutableFloatState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.LocalView
import app.map.TrackingAction
import androidx.compose.runtime.mutableStateOf
import app.connection.MultiTaskContinuation
import it.arriva.pilot.data.Store
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.PointerEventType
import androidx.compose.ui.input.pointer.PointerInputScope
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import app.drive.DriveMode
import app.drive.DriveNotice
import app.drive.DriveViewModel
import app.drive.destinationUpdater
import app.drive.JourneyPhase
import app.drive.MapStyleUpdater
import app.drive.MapUiState
import app.drive.NavigationInfo
import app.drive.PanelState
import app.drive.StopsState
import app.map.CameraFrameListener
import app.map.DriveFlags
import app.map.FrameClock
import app.map.HeadingFilter
import app.map.LocationConsumerHolder
import app.map.MapPulseController
import app.map.RouteSnapshotState
import app.map.RouteUtils
import app.map.SpeedUnits
import app.map.TurnHold
import app.map.RouteRenderer
import app.nav.NavLog
import app.theme.LocalAppColors
import app.theme.TextStyles
import com.mapbox.geojson.Feature
import com.mapbox.geojson.FeatureCollection
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapView
import com.mapbox.maps.Style
import com.mapbox.maps.extension.style.expressions.generated.Expression
import com.mapbox.maps.extension.style.layers.addLayer
import com.mapbox.maps.extension.style.layers.generated.symbolLayer
import com.mapbox.maps.extension.style.sources.addSource
import com.mapbox.maps.extension.style.sources.generated.GeoJsonSource
import com.mapbox.maps.extension.style.sources.generated.geoJsonSource
import com.mapbox.maps.extension.style.sources.getSourceAs
import com.mapbox.maps.plugin.gestures.OnMoveListener
import com.mapbox.maps.plugin.gestures.gestures
import com.mapbox.maps.plugin.locationcomponent.location
import com.mapbox.android.gestures.MoveGestureDetector
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.awaitCancellation
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.internal.Ref
import androidx.compose.runtime.withFrameNanos
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.withContext
import mapui.CameraFollower
import mapui.MapStyle
import mapui.PositionTracker

// The parts of the map screen (MapContent): its effects on the map and its cards.

/** The day map's ground, shown under the cover while the style loads. */
val MapDayBackground = Color(0xFFEFEDE8)

/** The map's default colours: the day palette, before the theme is known. */
val mapStyleDefaults: MapStyle = MapStyle(false, false)

/** Whether the bus is moving, as far as the map cares. */
enum class MotionState { PARKED, MOVING }

/** [MotionState] under the name DelayedFlagCoroutine gives it. */
typealias ScrollPhase = MotionState

/** Without a new drive update for this long while driving, the signal counts as lost. */
const val SIGNAL_LOST_MS = 20_000L
/** The signal-lost card goes after this long. */
const val SIGNAL_CARD_MS = 15_000L

private fun styleUri(night: Boolean) =
    if (night) "mapbox://styles/mapbox/navigation-night-v1" else "mapbox://styles/mapbox/navigation-day-v1"

/** Waits on the main thread's clock, the one the frames follow. */
private suspend fun pause(ms: Long) = withContext(Dispatchers.Main) { delay(ms) }

/** gestureActive is true while the driver drags the map. */
suspend fun trackCameraGestures(context: Context, gestureActive: MutableStateFlow<Boolean>, vm: DriveViewModel, mapView: MapView) {
    val listener = object : OnMoveListener {
        override fun onMoveBegin(detector: MoveGestureDetector) { gestureActive.value = true }
        override fun onMove(detector: MoveGestureDetector): Boolean = false
        override fun onMoveEnd(detector: MoveGestureDetector) { gestureActive.value = false }
    }
    mapView.gestures.addOnMoveListener(listener)
    try { awaitCancellation() } finally { mapView.gestures.removeOnMoveListener(listener) }
}

/**
 * map: the driver's pan (MapMoveListener) and pinch (ZoomGestureListener) on the map leave follow
 * mode, each counted in [gestures] (restoreFollow waits again after each), while the effect runs.
 */
suspend fun trackFollowGestures(mapView: MapView, follow: MutableState<Boolean>, gestures: MutableIntState) {
    val move = MapMoveListener(follow, gestures)
    val pinch = ZoomGestureListener(follow, gestures)
    mapView.gestures.addOnMoveListener(move)
    mapView.gestures.addOnScaleListener(pinch)
    try {
        awaitCancellation()
    } finally {
        mapView.gestures.removeOnMoveListener(move)
        mapView.gestures.removeOnScaleListener(pinch)
    }
}

/** The follower moves this map's camera while the effect runs. */
suspend fun bindCameraFollower(mapView: MapView, follower: CameraFollower) {
    follower.attach(mapView.getMapboxMap())
    try { awaitCancellation() } finally { follower.detach() }
}

/**
 * Restarted on each drive update: a new one clears the lost signal; none for SIGNAL_LOST_MS while
 * driving marks it lost (and closes the trip details).
 */
suspend fun watchSignal(vm: DriveViewModel, lastUpdate: State<Long>, showDetails: MutableState<Boolean>, signalLost: MutableState<Boolean>) {
    if (lastUpdate.value == 0L) return
    signalLost.value = false
    pause(SIGNAL_LOST_MS)
    if (vm.uiState.value.mode == DriveMode.DRIVING) {
        showDetails.value = false
        signalLost.value = true
    }
}

/** The signal-lost card goes by itself after SIGNAL_CARD_MS. */
suspend fun clearSignalLost(signalLost: MutableState<Boolean>) {
    if (!signalLost.value) return
    pause(SIGNAL_CARD_MS)
    signalLost.value = false
}

/** Moving while driving at a speed above walking pace; parked otherwise. */
fun updateMotion(uiState: State<MapUiState>, motion: MutableState<MotionState>) {
    val s = uiState.value
    motion.value = if (s.mode == DriveMode.DRIVING && s.progress.speedKmh > 5) MotionState.MOVING else MotionState.PARKED
}

/** Counts the camera changes made while not following the bus (the driver's own moves). */
suspend fun observeCameraChanges(mapView: MapView, follow: MutableState<Boolean>, cameraChanges: MutableIntState) {
    val sub = mapView.getMapboxMap().subscribeCameraChanged { if (!follow.value) cameraChanges.intValue++ }
    try { awaitCancellation() } finally { sub.cancel() }
}

/** While the bus moves, following comes back 15 s after the driver's last move (DelayedFlagCoroutine kind 0). */
@Suppress("UNCHECKED_CAST")
suspend fun restoreFollow(follow: MutableState<Boolean>, motion: MutableState<MotionState>) = coroutineScope {
    DelayedFlagCoroutine(follow as MutableState<Any?>, motion as MutableState<Any?>, 0).invoke(this)
}

/** Leaves room under the drive panel (220 dp) or the preview panel (260 dp) for the camera. */
fun applyCameraPadding(
    context: Context, coverRequested: MutableState<Boolean>, mapView: MapView,
    uiState: State<MapUiState>, bottomPadding: MutableIntState, bottomInset: Int,
) {
    if (coverRequested.value) return
    val dp = context.resources.displayMetrics.density
    val panel = when (uiState.value.mode) {
        DriveMode.DRIVING -> 220
        DriveMode.PREVIEW -> 260
        DriveMode.HOME -> 0
    }
    val bottom = (panel * dp).toInt() + bottomInset
    bottomPadding.intValue = bottom
    mapView.getMapboxMap().setCamera(CameraOptions.Builder().padding(EdgeInsets(0.0, 0.0, bottom.toDouble(), 0.0)).build())
}

/**
 * On a change of theme MapStyleLoader loads the other style, and its
 * RouteStyleLoadedListener draws the route and camera alerts on it again.
 */
fun applyMapTheme(
    night: Boolean, day: Boolean, mapView: MapView, nightState: MutableState<Boolean>,
    dayState: MutableState<Boolean>, vm: DriveViewModel, style: MapStyle, density: Density,
) {
    MapStyleLoader(night, day, mapView, nightState, dayState, vm, style, density, null).invokeSuspend(Unit)
}

internal fun renderRoute(style: Style, s: MapUiState, palette: MapStyle, mapView: MapView) {
    val route = s.route.data ?: return
    // The detour's closed stretch (red) and its way round (orange), when one is spliced in.
    val zones = app.guidance.detourZones(route)
    RouteRenderer.renderRoute(
        style, route, s.trip.stopIndex, palette, false, s.trip.suppressedStops, emptyList(),
        emptyList(), mapView.getMapboxMap().cameraState.zoom.toFloat(), emptyList(), emptyList(), zones.red, zones.orange,
    )
}

/**
 * Draws the route of the state and its camera alerts on the map (RouteStyleLoadedListener), fits the camera to it below the
 * header and above the panels, and tells a waiting preview that the route is drawn.
 */
fun drawRoute(
    vm: DriveViewModel, mapView: MapView, headerHeight: MutableIntState, bottomInset: Int,
    uiState: State<MapUiState>, style: MapStyle, density: Density,
) {
    val s = uiState.value
    val route = s.route.data ?: return
    val map = mapView.getMapboxMap()
    val loaded = map.getStyle() ?: return
    RouteStyleLoadedListener(false, vm, mapView, style, density).onStyleLoaded(loaded)
    val points = route.path.filter { it.size >= 2 }.map { Point.fromLngLat(it[0], it[1]) }
    if (points.isNotEmpty()) {
        val px = density.density.toDouble()
        val padding = EdgeInsets(headerHeight.intValue + 32 * px, 32 * px, bottomInset + 280 * px, 32 * px)
        runCatching { map.cameraForCoordinates(points, CameraOptions.Builder().build(), padding, 17.0, null) }
            .onSuccess { map.setCamera(it) }
    }
    vm.previewReady?.complete(Unit)
}

/** The stops' names beside them, in the theme's text colour. */
fun drawStopLabels(vm: DriveViewModel, mapView: MapView, night: Boolean, density: Density) {
    val style = mapView.getMapboxMap().getStyle() ?: return
    val stops = vm.uiState.value.route.data?.stops ?: return
    val fc = FeatureCollection.fromFeatures(stops.filter { it.lat != null && it.lng != null && !it.suppressed }.map { stop ->
        Feature.fromGeometry(Point.fromLngLat(stop.lng!!, stop.lat!!)).also { it.addStringProperty("name", stop.name) }
    })
    val palette = MapStyle(night, false)
    val source = style.getSourceAs<GeoJsonSource>("stop-labels")
    if (source != null) {
        source.featureCollection(fc)
    } else {
        style.addSource(geoJsonSource("stop-labels", GeoJsonSetup(fc, 0)))
        style.addLayer(symbolLayer("stop-labels", "stop-labels") {
            textField(Expression.get("name"))
            textSize(12.0)
            textColor(palette.onSurface)
            textHaloColor(palette.background)
            textHaloWidth(1.5)
            textOffset(listOf(0.0, 1.4))
        })
    }
}

/** A marker at the route's start and at its end. */
fun drawRouteMarkers(mapView: MapView, uiState: State<MapUiState>, density: Density, night: Boolean) {
    val style = mapView.getMapboxMap().getStyle() ?: return
    val path = uiState.value.route.path.ifEmpty { uiState.value.route.data?.path.orEmpty() }.filter { it.size >= 2 }
    val ends = if (path.size >= 2) listOf(path.first(), path.last()) else emptyList()
    val fc = FeatureCollection.fromFeatures(ends.map { Feature.fromGeometry(Point.fromLngLat(it[0], it[1])) })
    if (!style.hasStyleImage("route-end")) {
        style.addImage("route-end", RouteRenderer.createStopMarker(MapStyle(night, false).primary))
    }
    val source = style.getSourceAs<GeoJsonSource>("route-ends")
    if (source != null) {
        source.featureCollection(fc)
    } else {
        style.addSource(geoJsonSource("route-ends", GeoJsonSetup(fc, 0)))
        style.addLayer(symbolLayer("route-ends", "route-ends") {
            iconImage("route-end")
            iconAllowOverlap(true)
        })
    }
}

/** The stop names show off the drive only. */
fun updateModeLayers(vm: DriveViewModel, mapView: MapView) {
    val style = mapView.getMapboxMap().getStyle() ?: return
    if (!style.styleLayerExists("stop-labels")) return
    val visible = vm.uiState.value.mode != DriveMode.DRIVING
    style.setStyleLayerProperty("stop-labels", "visibility", com.mapbox.bindgen.Value(if (visible) "visible" else "none"))
}

/** While driving the camera tilts and the base map's clutter is hidden; off the drive it is flat. */
fun updateModeStyle(vm: DriveViewModel, mapView: MapView, style: MapStyle) {
    val map = mapView.getMapboxMap()
    val driving = vm.uiState.value.mode == DriveMode.DRIVING
    map.getStyle()?.let { if (driving) RouteRenderer.hideDebugLayers(it) }
    map.setCamera(CameraOptions.Builder().pitch(if (driving) 45.0 else 0.0).build())
}

/** Entering the drive follows the bus again; any mode change drops the signal-lost card. */
fun onModeChanged(mapView: MapView, uiState: State<MapUiState>, follow: MutableState<Boolean>, signalLost: MutableState<Boolean>) {
    signalLost.value = false
    when (uiState.value.mode) {
        DriveMode.DRIVING -> follow.value = true
        DriveMode.HOME -> mapView.getMapboxMap().setCamera(CameraOptions.Builder().bearing(0.0).build())
        DriveMode.PREVIEW -> Unit
    }
}

/** The screen stays on while driving, or when asked for. */
fun updateKeepScreenOn(view: View, uiState: State<MapUiState>, keepScreenOn: State<Boolean>) {
    view.keepScreenOn = uiState.value.mode == DriveMode.DRIVING || keepScreenOn.value
}

/**
 * While driving the drive shows over the lock screen, turning the screen on and keeping it on:
 * MultiTaskContinuation kind 6 hands the flag to MainActivity.setPanelDrive.
 */
fun showDriveOverLockScreen(context: Context, driving: Boolean) {
    MultiTaskContinuation(context, mutableStateOf(driving), null, 6).invokeSuspend(null)
}

/**
 * While driving: fades the cover in from the drive's start, then runs the frame callback
 * (CameraFrameListener) each frame, which smooths the engine's frames into the puck ([puck]) and,
 * while following, the camera, beside the road snap it reads; a drag of the map stops following.
 */
suspend fun runCameraTracking(
    day: Boolean, vm: DriveViewModel, mapView: MapView, puck: LocationConsumerHolder,
    gestureActive: MutableStateFlow<Boolean>, transitionCover: MutableFloatState,
    uiState: State<MapUiState>, follow: MutableState<Boolean>,
) {
    if (uiState.value.mode != DriveMode.DRIVING) {
        transitionCover.floatValue = 0f
        return
    }
    animate(1f, 0f, animationSpec = tween(400)) { v, _ -> transitionCover.floatValue = v }
    val snap = RouteSnapshotState()
    val following = {
        if (gestureActive.value) follow.value = false
        follow.value
    }
    val frame = CameraFrameListener(
        vm, Ref.LongRef(), following, Ref.BooleanRef(), mapView, Ref.DoubleRef(), FrameClock(),
        HeadingFilter(DriveFlags.DEFAULT), snap, SpeedUnits(), null, Ref.LongRef(), Ref.LongRef(),
        nanRef(), nanRef(), Ref.FloatRef(), TurnHold(), {}, Ref.DoubleRef(), Ref.DoubleRef(), Ref.DoubleRef(), puck, null,
        Ref.DoubleRef(), Ref.DoubleRef(), Ref.DoubleRef(), Ref.DoubleRef(), Ref.ObjectRef(), 0.4, MapPulseController(mapView.getMapboxMap()),
        Ref.ObjectRef(),
    )
    coroutineScope {
        launch { RouteUtils.runQueryLoop(vm, mapView, snap) }
        while (true) withFrameNanos { t -> frame(t) }
    }
}

private fun nanRef() = Ref.DoubleRef().apply { element = Double.NaN }

/** Off the drive the tracked position is forgotten. */
fun updateTracking(vm: DriveViewModel, mapView: MapView, tracker: PositionTracker, uiState: State<MapUiState>) {
    if (uiState.value.mode != DriveMode.DRIVING) tracker.reset()
}

/**
 * The bus's position puck shows only with a fix while driving, styled by MapStyleUpdater in the
 * style's colours and night (the drive's glowing dot).
 */
suspend fun drawPositionMarker(vm: DriveViewModel, mapView: MapView, style: MapStyle, showPosition: Boolean, uiState: State<MapUiState>) {
    if (showPosition) {
        mapView.location.updateSettings { enabled = true; pulsingEnabled = false }
        val state = mutableStateOf(uiState.value.copy(darkMode = style.isDark))
        MapStyleUpdater(uiState.value.mode == DriveMode.DRIVING, state, style, vm as Object).updateMapStyle(mapView)
    } else {
        RouteRenderer.hideLocationPuck(mapView)
    }
}

/** Keeps the loaded style the one of the theme (day or night) after a mode change. */
fun updateLightPreset(day: Boolean, mapView: MapView, vm: DriveViewModel, uiState: State<MapUiState>) {
    val map = mapView.getMapboxMap()
    val uri = styleUri(!day)
    if (map.getStyle()?.styleURI != uri) map.loadStyle(uri) { renderRoute(it, uiState.value, MapStyle(!day, false), mapView) }
}

/** Back home the home cover has done its job. */
fun notifyModeChanged(vm: DriveViewModel, uiState: State<MapUiState>) {
    if (uiState.value.mode == DriveMode.HOME) vm.showHomeCover.value = false
}

/**
 * System back closes what is on top: the details, the signal-lost card, the notice, the picked
 * stop; then MapBackHandler's layers: a preview goes back home, and so does the map asked for from
 * home; while driving back asks whether to close the guide, and the next back closes the question.
 */
fun handleBack(
    vm: DriveViewModel, gpsProblem: Boolean, homeCover: State<Boolean>, uiState: State<MapUiState>,
    stops: State<StopsState>, signalLost: MutableState<Boolean>, notice: State<DriveNotice?>,
    showDetails: MutableState<Boolean>, back: MapBackHandler,
) {
    when {
        showDetails.value -> showDetails.value = false
        signalLost.value -> signalLost.value = false
        notice.value != null -> vm.notice.value = null
        stops.value.current != null -> vm.stops.value = StopsState()
        else -> back()
    }
}

/** Bumps tick each second while active. */
suspend fun tickWhile(active: Boolean, tick: MutableIntState) {
    while (active) {
        pause(1_000L)
        tick.intValue++
    }
}

/** Logs the GPS status shown while driving. */
fun reportGpsStatus(vm: DriveViewModel, gpsProblem: Boolean, showGpsAlert: Boolean, statusName: String) {
    NavLog.event("gps_ui", mapOf("s" to statusName, "p" to gpsProblem, "a" to showGpsAlert), false)
}

/** A tap on the map (not a drag) closes the picked stop's card; the map still gets every touch. */
suspend fun PointerInputScope.observeMapTouches(vm: DriveViewModel) {
    awaitPointerEventScope {
        var downAt: androidx.compose.ui.geometry.Offset? = null
        while (true) {
            val event = awaitPointerEvent(PointerEventPass.Initial)
            val change = event.changes.firstOrNull() ?: continue
            when (event.type) {
                PointerEventType.Press -> downAt = change.position
                PointerEventType.Release -> {
                    val start = downAt
                    if (start != null && (change.position - start).getDistance() < viewConfiguration.touchSlop) {
                        vm.stops.value = StopsState()
                    }
                    downAt = null
                }
                else -> Unit
            }
        }
    }
}

fun enterFadeSpec(ms: Int): FiniteAnimationSpec<Float> = tween(ms)
fun exitFadeSpec(ms: Int): FiniteAnimationSpec<Float> = tween(ms)
fun enterSlideSpec(): FiniteAnimationSpec<IntOffset> = tween(240)
fun exitSlideSpec(): FiniteAnimationSpec<IntOffset> = tween(180)

/** value while visible; after, the last value shown, so an exit animation keeps its content. */
@Composable
fun <T> rememberWhileVisible(value: T, visible: Boolean): T {
    val held = remember { arrayOfNulls<Any?>(1).also { it[0] = value } }
    if (visible) held[0] = value
    @Suppress("UNCHECKED_CAST")
    return held[0] as T
}

/** Content that fades in and out with visible. */
@Composable
fun FadeBanner(visible: Boolean, content: @Composable () -> Unit) {
    AnimatedVisibility(visible, enter = fadeIn(enterFadeSpec(150)), exit = fadeOut(exitFadeSpec(75))) { content() }
}

/** A banner at the top that slides down in after delayMillis, and back up out. */
@Composable
fun SlideBanner(visible: Boolean, modifier: Modifier?, delayMillis: Int, content: @Composable () -> Unit) {
    AnimatedVisibility(
        visible,
        (modifier ?: Modifier).fillMaxWidth().statusBarsPadding().padding(top = 72.dp),
        enter = fadeIn(tween(180, delayMillis)) + slideInVertically(tween(240, delayMillis)) { -it },
        exit = fadeOut(tween(160)) + slideOutVertically(tween(200)) { -it },
    ) { content() }
}

@Composable
private fun Card(modifier: Modifier = Modifier, content: @Composable () -> Unit) {
    val colors = LocalAppColors.current
    Column(
        modifier.fillMaxWidth().padding(12.dp).background(colors.surface, RoundedCornerShape(18.dp)).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(6.dp),
    ) { content() }
}

@Composable
private fun CardText(text: String, title: Boolean = false) {
    val colors = LocalAppColors.current
    Text(
        text, style = if (title) TextStyles.titleMedium else TextStyles.bodyLarge,
        color = if (title) colors.textPrimary else colors.textSecondary,
        maxLines = 3, overflow = TextOverflow.Ellipsis,
    )
}

/** A filled button of the drive screen's cards and prompts. */
@Composable
internal fun CardButton(label: String, onClick: () -> Unit) {
    val colors = LocalAppColors.current
    Text(
        label,
        Modifier.background(colors.primary, RoundedCornerShape(12.dp)).clickable(onClick = onClick)
            .padding(horizontal = 18.dp, vertical = 10.dp),
        style = TextStyles.labelLarge, color = colors.onPrimary,
    )
}

/** The voice button: the voice icon (VoiceAnnouncementButton, the voice on) beside "Voce"; a tap mutes the guide. */
@Composable
private fun VoiceButton(onClick: () -> Unit) {
    val colors = LocalAppColors.current
    Row(
        Modifier.background(colors.surface, RoundedCornerShape(12.dp)).clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically,
    ) {
        app.map.VoiceAnnouncementButton(true, true, false, colors).invoke(currentComposer, 0)
        Text("Voce", style = TextStyles.labelLarge, color = colors.primary)
    }
}

/**
 * A drive button drawn by the icon contents, with [label] beside it: the map labels
 * (MapLabelsContent: 1 "Ricentra" with its marker, 2 the stop list icon) and the stop flag
 * (MessageContent, the app's own flag).
 */
@Composable
private fun IconContentButton(content: (Any?, Any?) -> Any?, label: String?, onClick: () -> Unit) {
    val colors = LocalAppColors.current
    Row(
        Modifier.background(colors.surface, RoundedCornerShape(12.dp)).clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.CenterVertically,
    ) {
        content(currentComposer, 0)
        if (label != null) Text(label, style = TextStyles.labelLarge, color = colors.primary)
    }
}

@Composable
private fun BottomCard(cardModifier: Modifier = Modifier, content: @Composable () -> Unit) {
    Box(Modifier.fillMaxSize().navigationBarsPadding(), contentAlignment = Alignment.BottomCenter) {
        Card(cardModifier) { content() }
    }
}

/** Minutes early or late from the schedule delay, as the drive panel shows them. */
private fun delayText(delaySeconds: Int?): String? = when {
    delaySeconds == null -> null
    delaySeconds >= 60 -> "In ritardo di ${delaySeconds / 60} min"
    delaySeconds <= -60 -> "In anticipo di ${-delaySeconds / 60} min"
    else -> "In orario"
}

/**
 * The drive panel: the HUD (the maneuver ahead with its distance, the next stop with its distance,
 * the schedule, the speed, the off-route state) and the drive's buttons, each through
 * TrackingAction: "Bandierina" (with the stop flag) moves the nearest stop to the bus (0), "Fermate" opens the stop
 * list (6), "Voce" mutes the voice (9), "Ricentra" follows the bus again (7), "Chiudi panoramica"
 * leaves the overview (11). A deviation on the route asks whether to follow it, with the
 * yes/no row (ActionDialogContent kind 2: "Sì" 12, "No" 10). At the terminus the
 * end-of-run card takes its place ("Chiudi" ends the drive, 1). A tap on the HUD shows the trip's details. Shown from the last driving state while it
 * fades out.
 */
@Composable
fun DrivingPanel(
    driving: Boolean, lastDriving: Array<MapUiState?>, uiState: State<MapUiState>, vm: DriveViewModel,
    gpsProblem: Boolean, showGpsAlert: Boolean, panelState: MutableState<PanelState>, follow: MutableState<Boolean>,
    motion: State<MotionState>, signalLost: State<Boolean>, notice: State<DriveNotice?>, showDetails: MutableState<Boolean>,
    bottomPadding: State<Int>, speedLimit: State<Int>, navigation: State<NavigationInfo>,
) {
    val s = if (driving) uiState.value else lastDriving[0] ?: uiState.value
    val view = LocalView.current
    val endCard = vm.endCardUi.collectAsState().value
    if (s.hud.endRun && endCard != null) {
        BottomCard {
            // The run's summary in its host (ViewContentLambda, RideFinishedDetailContent): its close icon ends the drive.
            ViewContentLambda(endCard, LocalAppColors.current, true, TrackingAction(view, vm, 1)).invoke(currentComposer, 0)
            // The trip panel's end card in its colour host (its score stays in the summary above): after
            // a turno's run the next run's offer, or the end of the turno; after a line driven by hand
            // its terminus ("Fai ritorno?" when the line has a return leg).
            val sheet = remember { androidx.compose.runtime.mutableStateOf(true) }
            val snapshot = remember { androidx.compose.runtime.mutableStateOf<app.guidance.EndCardUi?>(null) }
            app.map.RouteHeaderContent(
                false, LocalAppColors.current, 400f, vm.autoStartIndex != null, s.drive.nextRun, view, vm, false, sheet, s, snapshot,
            ).invoke(currentComposer, 0)
        }
        return
    }
    val stops = s.route.data?.stops.orEmpty()
    val next = stops.getOrNull(s.trip.stopIndex)
    val detourKey = vm.detourState.collectAsState().value.currentKey
    val detour = detourKey?.let { k -> s.trip.detours.firstOrNull { it.key == k } }
    val overview = vm.overview.collectAsState().value
    val muted = vm.voiceMuted.collectAsState().value
    BottomCard {
        if (detour != null) {
            CardText("Deviazione: ${detour.titolo}", title = true)
            CardText("Segui la deviazione?")
            Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
                ActionDialogContent(TrackingAction(view, vm, 12), TrackingAction(view, vm, 10), 2).invoke(this, currentComposer, 0)
            }
        }
        WeatherBanner(vm.weatherDay.collectAsState().value)
        DriveAlertOverlay(s, vm, showGpsAlert)
        DriveHudCard(s, vm)
        Column(Modifier.clickable { panelState.value = panelState.value.copy(expanded = !panelState.value.expanded) }) {
            navigation.value.instruction?.takeIf { navigation.value.active }?.let { CardText(it, title = true) }
            // The HUD card names the next stop from the drive's start (DestinationUpdater); while it names none, this line does.
            if (s.hud.nextStop.isEmpty()) CardText(next?.let { "Prossima fermata: ${it.name}" } ?: "Nessuna fermata", title = true)
            else CardText("mancano ${s.hud.remaining}")
            if (s.hud.offRoute) CardText("Fuori percorso (${s.hud.offDist})", title = true)
            delayText(s.progress.delaySeconds)?.let { CardText(it) }
            DriveArrivalCard(s, vm)
            DriveSpeedSign(s, vm) { panelState.value = panelState.value.copy(expanded = !panelState.value.expanded) }
            if (panelState.value.expanded) {
                CardText("Fermate: ${stops.size} \u00B7 ${s.route.departure} \u2192 ${s.route.arrival}")
                CardButton("Dettagli") { showDetails.value = true }
            }
        }
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            IconContentButton(app.map.MessageContent(true, false, LocalAppColors.current, 1), "Bandierina", TrackingAction(view, vm, 0))
            IconContentButton(MapLabelsContent(LocalAppColors.current, 2), "Fermate", TrackingAction(view, vm, 6))
            if (!muted) VoiceButton(TrackingAction(view, vm, 9))
        }
        if (overview) CardButton("Chiudi panoramica", TrackingAction(view, vm, 11))
        if (!follow.value) IconContentButton(MapLabelsContent(LocalAppColors.current, 1), null, TrackingAction(view, vm, 7))
    }
}

/** Following again moves the camera to the bus at once, without waiting for the next fix. */
fun recenterOnFix(vm: DriveViewModel, follower: CameraFollower, tracker: PositionTracker, follow: State<Boolean>, uiState: State<MapUiState>) {
    if (!follow.value || uiState.value.mode != DriveMode.DRIVING) return
    val fix = vm.gpsFix.value ?: return
    tracker.update(fix)
    tracker.position?.let { follower.follow(it, tracker.bearing, 16.5) }
}

/**
 * The route preview: title, departure and arrival, number of stops; "Avvia" starts the drive on
 * it, "Annulla" goes back home.
 */
@Composable
fun PreviewPanel(
    previewing: Boolean, lastPreview: Array<MapUiState?>, vm: DriveViewModel, navigation: State<NavigationInfo>,
    coverRequested: MutableState<Boolean>, uiState: State<MapUiState>, showDetails: MutableState<Boolean>,
    headerHeight: State<Int>,
) {
    val s = if (previewing) uiState.value else lastPreview[0] ?: uiState.value
    val route = s.route.data
    BottomCard(Modifier.onSizeChanged { keepSheetHeight(vm.store, it.height) }) {
        if (s.details.showDeviazioni) DeviationNotices(vm, s)
        CardText(route?.title?.ifBlank { null } ?: s.title.ifBlank { "Anteprima" }, title = true)
        if (route != null) {
            CardText("${route.departure.ifBlank { s.route.departure }} \u2192 ${route.arrival.ifBlank { s.route.arrival }}")
            CardText("${route.stops.size} fermate")
        }
        Row(horizontalArrangement = Arrangement.spacedBy(10.dp)) {
            if (route != null) CardButton("Avvia") { startDrive(vm) }
            CardButton("Dettagli") { showDetails.value = true }
            CardButton("Annulla") {
                coverRequested.value = true
                vm.clearRoute()
                vm.mapRequested.value = false
                vm.updateState { copy(mode = DriveMode.HOME, phase = JourneyPhase.HOME, title = "") }
            }
        }
    }
}

/**
 * The line's deviations over the preview, once the preview has asked for them (details.showDeviazioni):
 * the deviation list (DeviationScreenLambda kind 2); "Chiudi" puts it away.
 */
@Composable
private fun DeviationNotices(vm: DriveViewModel, s: MapUiState) {
    val detours = remember { androidx.compose.runtime.mutableStateOf(app.guidance.Dev2UiState()) }
    CardText("Deviazioni sulla linea", title = true)
    Column { DeviationScreenLambda(detours, s, LocalAppColors.current, androidx.compose.ui.platform.LocalContext.current, vm)(this, currentComposer, 0) }
    CardButton("Chiudi") { vm.updateState { copy(details = details.copy(showDeviazioni = false)) } }
}

/**
 * The preview sheet's height, kept in the store for the preview map's camera fit (RouteMap refits
 * while it changes). 0 and changes within 4 px are ignored, as in the sheet's measure callback
 * (h3.d0_2 kind 14).
 */
private fun keepSheetHeight(store: Store, heightPx: Int) {
    if (heightPx > 0 && Math.abs(heightPx - store.previewSheetPx) > 4) store.previewSheetPx = heightPx
}

/** Starts the drive on the previewed route: marked in the store (so a restart finds it) and driven from its first stop. */
private fun startDrive(vm: DriveViewModel) {
    val s = vm.uiState.value
    val route = s.route.data ?: return
    vm.store.markDriveStart(route.ref, route.direction)
    val start = vm.destinationUpdater(route)
    vm.updateState { start(copy(mode = DriveMode.DRIVING, trip = trip.copy(route = route, stopIndex = 0, nextStopId = route.stops.firstOrNull()?.id))) }
}

/** The cabin settings that the route screen is handed, as the store keeps them. */
@Composable
private fun rememberCabin(vm: DriveViewModel): MutableState<app.drive.Cabin> = remember {
    val store = vm.store
    androidx.compose.runtime.mutableStateOf(app.drive.Cabin(store.nightDim, store.phoneVoice, store.camAlerts, store.vehicle))
}

/**
 * The route sheet while driving (the deviation screen's map panel, RouteScreen as a sheet): the
 * route's stops with their times; its scrim closes it, "Termina la guida" folds it and leaves the
 * panel expanded.
 */
@Composable
fun TripDetailsSheet(vm: DriveViewModel, uiState: State<MapUiState>, navigation: State<NavigationInfo>, showDetails: MutableState<Boolean>, signalLost: State<Boolean>) {
    val cabin = rememberCabin(vm)
    val expanded = remember { androidx.compose.runtime.mutableStateOf(false) }
    Box(Modifier.fillMaxSize()) { DeviationScreenLambda(vm, uiState, cabin, showDetails, expanded, 0)(null, currentComposer, 0) }
}

/** Off the drive the same route is shown inline (RouteScreen's details section); its close hides it. */
@Composable
fun TripDetailsDialog(vm: DriveViewModel, uiState: State<MapUiState>, navigation: State<NavigationInfo>, showDetails: MutableState<Boolean>, signalLost: State<Boolean>) {
    val cabin = rememberCabin(vm)
    val close = { showDetails.value = false }
    app.ui.compose3.RouteScreen(uiState.value, vm, cabin.value, false, close, close, currentComposer, 0)
}

/** The end of the route; "Chiudi" ends the drive. */
@Composable
fun RouteFinishedCard(state: MapUiState, vm: DriveViewModel) = Card {
    CardText("Capolinea raggiunto", title = true)
    state.route.data?.let { CardText(it.title) }
    CardButton("Chiudi") { vm.endDrive() }
}

/** The stop picked on the map. */
@Composable
fun StopsCard(vm: DriveViewModel) {
    val stop = vm.stops.value.current ?: return
    Card {
        CardText(stop.name, title = true)
        CardButton("Chiudi") { vm.stops.value = StopsState() }
    }
}

/** The operator's notice, until dismissed. */
@Composable
fun ServiceNoticeCard(vm: DriveViewModel, notice: String?) = Card {
    CardText(notice.orEmpty())
    CardButton("OK") { vm.updateState { copy(service = service.copy(notice = null)) } }
}

/** The route's warning while driving, until dismissed. */
@Composable
fun RouteWarningCard(state: MapUiState, vm: DriveViewModel) = Card {
    CardText(state.route.warning)
    CardButton("OK") { vm.updateState { copy(route = route.copy(warning = "")) } }
}

/** The drive's message, until dismissed. */
@Composable
fun MessageCard(message: String, vm: DriveViewModel, uiState: State<MapUiState>) = Card {
    CardText(message)
    CardButton("OK") { vm.pendingMessage.value = "" }
}

/** The title off the drive; its height keeps the route clear of it. */
@Composable
fun HeaderLabel(title: String, headerHeight: MutableIntState) {
    Box(Modifier.statusBarsPadding().onSizeChanged { headerHeight.intValue = it.height }) {
        Card { CardText(title, title = true) }
    }
}

/** A notice over the drive, until dismissed. */
@Composable
fun DriveNoticeCard(vm: DriveViewModel, text: String) = Card {
    CardText(text)
    CardButton("OK") { vm.notice.value = null }
}

/** No drive updates for a while. */
@Composable
fun SignalLostCard(vm: DriveViewModel, signalLost: MutableState<Boolean>) = Card {
    CardText("Segnale GPS perso", title = true)
    CardText("La posizione non si aggiorna.")
    CardButton("OK") { signalLost.value = false }
}
