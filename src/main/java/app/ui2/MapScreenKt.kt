/*
 * MapContent builds the map screen of a drive. It creates one MapView, keeps it across
 * recompositions, and destroys it when the composable leaves. A set of LaunchedEffect blocks,
 * keyed on the drive mode, the night/day palette, route data and follow state, hand that view and
 * the view model's flows to helper functions that keep the camera, layers, puck and frame-rate cap
 * in step. State shared by those helpers (gesture flag, follow flag, camera-change counter,
 * motion, signal loss, cover request, padding, header height) lives in remembered MutableState or
 * MutableStateFlow objects passed by reference. The box drawn over the map holds the load cover
 * and the mode's panels, cards and banners; ProgressBar and the two setters are small standalone
 * helpers.
 */
@file:JvmName("MapScreenKt")

package app.ui2

import android.os.SystemClock
import androidx.activity.compose.BackHandler
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.EnterTransition
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.tween
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBars
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.viewinterop.AndroidView
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.MapView
import com.mapbox.maps.plugin.compass.CompassUtils
import com.mapbox.maps.plugin.scalebar.ScaleBarUtils
import drive.DriveMode
import drive.DriveUiState
import app.drive.DriveViewModel
import app.drive.IndexedFlow
import app.guidance.LatLng
import app.guidance.toPointArrays
import kotlinx.coroutines.CoroutineScope
import app.map.LocationConsumerHolder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.map
import location.LocationTracker
import mapui.CameraFollower
import mapui.CompactMapControls
import mapui.GpsStatus
import mapui.MapStyle
import mapui.NavigationHeader
import mapui.PositionTracker
import overlay.MapControls
import status.GpsStatusBanner
import status.rememberGpsStatus
import theme.LocalPalette

@Composable
fun MapContent(vm: DriveViewModel) {
    // collectAsState turns each flow into Compose state, so every emission recomposes this
    // function and restarts any effect keyed on the values read from it.
    val uiState = vm.uiState.collectAsState()
    val stops = vm.stops.collectAsState()
    val notice = vm.notice.collectAsState()
    val context = LocalContext.current
    val night = LocalPalette.current.night
    mapStyleDefaults
    // day is always the negation of night, so the keys (night, day) used below always change
    // together.
    val day = !night

    // A new MapStyle is built on every palette flip, which also restarts the effects keyed on
    // style (stop layers, bus route line).
    val style = remember(night, day) { MapStyle(night, day) }
    val styleLoaded = remember { mutableStateOf(false) }
    val mapLoaded = remember { mutableStateOf(false) }

    // Remembered without keys, so the view is made once and its first style comes from the palette
    // at that first composition; later theme flips reach it through applyMapTheme instead of a new
    // view.
    val mapView = remember {
        val view = MapView(context)
        val mapboxMap = view.getMapboxMap()
        val options = CameraOptions.Builder()
            .center(Point.fromLngLat(10.2118, 45.5416))
            .zoom(10.3)
            .build()
        mapboxMap.setCamera(options)
        // runCatching means a failure to subscribe leaves mapLoaded false rather than aborting the
        // view's creation.
        runCatching { view.getMapboxMap().subscribeMapLoaded { mapLoaded.value = true } }
        // The load callback sets styleLoaded, which is what starts the cover fading out below.
        view.getMapboxMap().loadStyle(
            if (night) "mapbox://styles/mapbox/navigation-night-v1" else "mapbox://styles/mapbox/navigation-day-v1"
        ) { styleLoaded.value = true }
        // disabilita barra di scala e bussola
        ScaleBarUtils.getScaleBar(view).enabled = false
        CompassUtils.getCompass(view).enabled = false
        view
    }

    // The view is owned here: onDestroy runs once, when this composable leaves composition.
    DisposableEffect(mapView) {
        onDispose { mapView.onDestroy() }
    }

    // A StateFlow rather than Compose state, so the coroutine helpers and both control sets can
    // observe or write it outside composition.
    val gestureActive = remember { MutableStateFlow(false) }
    // Cover opacity written by runCameraTracking; 0 means the cover is not drawn.
    val transitionCover = remember { mutableFloatStateOf(0f) }
    val homeCover = vm.showHomeCover.collectAsState()
    val coverRequested = remember { mutableStateOf(false) }
    // the cover fades out more slowly when returning to the home screen
    val delayedCover = coverRequested.value || (homeCover.value && uiState.value.mode == DriveMode.HOME)

    LaunchedEffect(mapView) { trackCameraGestures(context, gestureActive, vm, mapView) }
    // The map's frame-rate cap follows the display, the phone's heat and the driver's gestures.
    LaunchedEffect(mapView) { FpsCapMonitor(context, gestureActive, vm, mapView).run(this) }

    val follower = remember { CameraFollower() }
    LaunchedEffect(mapView) { bindCameraFollower(mapView, follower) }

    // The view model's, so the drive's buttons (TrackingAction) turn it on and off.
    val follow = vm.followMode
    // -1 means no limit is known; the header shows a limit only when it is not negative.
    val speedLimit = remember { mutableIntStateOf(-1) }
    // A counter rather than a flag, so each camera change gives a new key and restarts
    // restoreFollow below.
    val cameraChanges = remember { mutableIntStateOf(0) }
    val panelState = remember { mutableStateOf(vm.initialPanelState()) }
    val showDetails = vm.stopListOpen
    val headerHeight = remember { mutableIntStateOf(0) }
    val signalLost = remember { mutableStateOf(false) }

    val lastUpdate = vm.lastUpdate.collectAsState()
    // Keyed on the last update, so the watcher restarts and counts again from every new update.
    LaunchedEffect(lastUpdate.value) { watchSignal(vm, lastUpdate, showDetails, signalLost) }
    LaunchedEffect(signalLost.value) { clearSignalLost(signalLost) }

    // The shift's weather for the drive's banner, asked for while a run is previewed: the
    // fetch keeps off the drive itself, which then shows what it got.
    val turnoDate = uiState.value.drive.turno?.date
    // Keyed on both date and mode, so the fetch runs again each time a dated shift enters PREVIEW;
    // other modes do nothing.
    LaunchedEffect(turnoDate, uiState.value.mode) {
        if (turnoDate != null && uiState.value.mode == DriveMode.PREVIEW) app.drive.WeatherFetcher(turnoDate, vm).fetch()
    }

    val motion = remember { mutableStateOf(MotionState.PARKED) }
    // Motion is recomputed only when the current stop index or the mode changes.
    LaunchedEffect(uiState.value.trip.stopIndex, uiState.value.mode) { updateMotion(uiState, motion) }

    val navigation = vm.navigation.collectAsState()
    LaunchedEffect(Unit) { observeCameraChanges(mapView, follow, cameraChanges) }
    LaunchedEffect(mapView) { trackFollowGestures(mapView, follow, cameraChanges) }
    // Restarted on every camera change, follow toggle or motion change, so follow restoring always
    // sees the latest of the three.
    LaunchedEffect(cameraChanges.intValue, follow.value, motion.value) { restoreFollow(follow, motion) }

    val density = LocalDensity.current
    val bottomInset = WindowInsets.systemBars.getBottom(density)
    val bottomPadding = remember { mutableIntStateOf(0) }
    // Padding is recomputed on mode changes, on a new system-bar inset and when a control requests
    // or drops the cover.
    LaunchedEffect(uiState.value.mode, bottomInset, coverRequested.value) {
        applyCameraPadding(context, coverRequested, mapView, uiState, bottomPadding, bottomInset)
        // map: the logo and attribution then keep clear of the drive panel until the keys change.
        DrivingCameraSync(context, coverRequested, mapView, uiState, bottomPadding, bottomInset)
    }

    val nightState = remember { mutableStateOf(night) }
    val dayState = remember { mutableStateOf(day) }
    // nightState and dayState are handed over as holders, so applyMapTheme can compare and record
    // the palette the map was last set to.
    LaunchedEffect(night, day) { applyMapTheme(night, day, mapView, nightState, dayState, vm, style, density) }

    LaunchedEffect(uiState.value.route.data, uiState.value.route.version) {
        drawRoute(vm, mapView, headerHeight, bottomInset, uiState, style, density)
    }
    LaunchedEffect(night) { drawStopLabels(vm, mapView, night, density) }
    // The stop layers, coloured from the trip's current stop once the style is there (StyleLoadListener mode 0).
    val mapState = remember { mutableStateOf(uiState.value) }
    // Written on every recomposition, so RouteStyleLoader, created only when its keys change,
    // still reads the current UI state and not the one captured at its start.
    mapState.value = uiState.value
    LaunchedEffect(uiState.value.trip.nextStopId, uiState.value.trip.isLate, style,
        RouteStyleLoader(mapView, mapState, style, null) as suspend CoroutineScope.() -> Unit)
    LaunchedEffect(uiState.value.route.stops, uiState.value.route.path, night) {
        drawRouteMarkers(mapView, uiState, density, night)
    }
    LaunchedEffect(uiState.value.mode, night) { updateModeLayers(vm, mapView) }
    LaunchedEffect(uiState.value.mode, night) { updateModeStyle(vm, mapView, style) }
    // The go-to drive's bus route line (StyleLoadListener mode 1), cleared while there is none.
    LaunchedEffect(mapView, style) {
        // Each emitted list is copied into an ArrayList and turned into point arrays for the route
        // line; collection stops and restarts when the view or style changes.
        IndexedFlow(vm.busNavState, 8).map { toPointArrays(ArrayList(it as List<LatLng>)) }.collect(RouteLineCollector(mapView, style))
    }

    val localView = LocalView.current
    // Runs once per mode change with the shared follow and signal-lost holders, so those flags can
    // be set or cleared on entering a mode.
    LaunchedEffect(uiState.value.mode) { onModeChanged(mapView, uiState, follow, signalLost) }

    val keepScreenOn = vm.keepScreenOn.collectAsState()
    LaunchedEffect(uiState.value.mode, keepScreenOn.value) { updateKeepScreenOn(localView, uiState, keepScreenOn) }
    // The drive is shown over the lock screen only while the mode is DRIVING; every other mode
    // turns it off.
    LaunchedEffect(uiState.value.mode) { showDriveOverLockScreen(context, uiState.value.mode == DriveMode.DRIVING) }
    // The map leaves with the drive's end (home), before the effect above sees the mode leave DRIVING.
    DisposableEffect(Unit) { onDispose { showDriveOverLockScreen(context, false) } }

    val tracker = remember { PositionTracker() }
    // Restarted whenever follow flips, so re-centring on the latest fix happens as follow mode is
    // turned on.
    LaunchedEffect(follow.value) { recenterOnFix(vm, follower, tracker, follow, uiState) }
    // The puck's provider: the frame callback places the puck through it.
    val puck = remember { LocationConsumerHolder() }
    LaunchedEffect(mapView, LocationProviderSetup(mapView, puck, null) as suspend CoroutineScope.() -> Unit)
    LaunchedEffect(uiState.value.mode, night, day) {
        // Restarted on mode or palette change; it writes transitionCover and reads gestureActive
        // and follow while moving the camera.
        runCameraTracking(day, vm, mapView, puck, gestureActive, transitionCover, uiState, follow)
    }
    LaunchedEffect(uiState.value.mode, night) { updateTracking(vm, mapView, tracker, uiState) }

    // Remembered so one flow instance is collected across recompositions; distinctUntilChanged
    // emits only when a fix appears or disappears.
    val gpsFlow = remember { vm.gpsFix.map { it != null }.distinctUntilChanged() }
    // Starts false, so no position marker is drawn before the first emission, and never outside
    // DRIVING.
    val showPosition = gpsFlow.collectAsState(initial = false).value && uiState.value.mode == DriveMode.DRIVING
    LaunchedEffect(uiState.value.trip.vehicleId, night, day, showPosition) {
        drawPositionMarker(vm, mapView, style, showPosition, uiState)
    }
    LaunchedEffect(uiState.value.mode, day) { updateLightPreset(day, mapView, vm, uiState) }
    LaunchedEffect(uiState.value.mode) { notifyModeChanged(vm, uiState) }

    // rememberGpsStatus is composed only in DRIVING; elsewhere gpsStatus is null, which makes
    // gpsProblem false.
    val gpsStatus: State<GpsStatus>? =
        if (uiState.value.mode == DriveMode.DRIVING) rememberGpsStatus(vm) else null
    val gpsProblem = gpsStatus != null && gpsStatus.value != GpsStatus.OK

    val closeAsk = remember { mutableStateOf(false) }
    // map: whether the route preview map shows its stage over the map (RouteMap's onStage)
    val previewStage = remember { mutableStateOf(false) }
    // BackHandler is always enabled, so every back press on this screen goes through handleBack,
    // which gets the map handler as its last argument.
    val mapBack = rememberMapBackHandler(vm, uiState.value, closeAsk)
    BackHandler(true) {
        handleBack(vm, gpsProblem, homeCover, uiState, stops, signalLost, notice, showDetails, mapBack)
    }

    val gpsTick = remember { mutableIntStateOf(0) }
    // While gpsProblem holds, the ticks give new keys to the remember below so its time checks are
    // re-evaluated.
    LaunchedEffect(gpsProblem) { tickWhile(gpsProblem, gpsTick) }

    // the GPS alert is shown only while moving, or shortly after tracking started without a recent fix
    val showGpsAlert = remember(gpsTick.intValue, gpsProblem, motion.value) {
        if (gpsProblem) {
            val now = SystemClock.elapsedRealtime()
            val fixRecent = vm.millisSinceFix(now) < 3000L
            val lastSample = LocationTracker.lastSampleAt
            var sinceStart = 0L
            val sampleRecent = lastSample > 0L && now - LocationTracker.lastSampleAt < 2000L
            if (LocationTracker.isRunning() && LocationTracker.startedAt > 0L) {
                sinceStart = now - LocationTracker.startedAt
            }
            var moving = motion.value == MotionState.MOVING
            if (!fixRecent && sampleRecent) {
                moving = sinceStart < 8000L
            }
            moving
        } else {
            false
        }
    }

    // The effect exists only while gpsStatus does, that is only in DRIVING, and restarts when the
    // problem, alert or status name changes.
    if (gpsStatus != null) {
        val statusName = gpsStatus.value.name
        LaunchedEffect(gpsProblem, showGpsAlert, statusName) {
            reportGpsStatus(vm, gpsProblem, showGpsAlert, statusName)
        }
    }

    // The first touch handler keys on Unit and never restarts; the second restarts when the view
    // model instance changes.
    Box(
        Modifier.fillMaxSize().pointerInput(Unit) { observeMapTouches(vm) }
            .pointerInput(vm) { awaitPointerEventScope(app.turno.turnoAutostartJob(vm, 1)) }
    ) {
        // The factory returns the remembered view, so this AndroidView never builds a map of its
        // own.
        AndroidView(factory = { mapView }, modifier = Modifier.fillMaxSize())

        // Target opacity is 1 until the style has loaded and then 0; tween takes duration then
        // delay.
        val coverAlpha = animateFloatAsState(
            if (styleLoaded.value) 0f else 1f,
            tween(if (delayedCover) 900 else 320, if (delayedCover) 250 else 0),
            label = "mapCover"
        )
        // Once the fade reaches 0 the cover box leaves composition instead of drawing fully
        // transparent.
        if (coverAlpha.value > 0f) {
            Box(
                Modifier.fillMaxSize()
                    .graphicsLayer { alpha = coverAlpha.value }
                    .background(if (night) Color(0xFF0E1416) else MapDayBackground)
            )
        }
        if (transitionCover.floatValue > 0f) {
            Box(
                Modifier.fillMaxSize()
                    .graphicsLayer { alpha = transitionCover.floatValue }
                    .background(if (night) Color(0xFF0E1416) else MapDayBackground)
            )
        }

        val driving = uiState.value.mode == DriveMode.DRIVING
        // A one-slot array, not Compose state: it keeps the last DRIVING state for the panel's
        // exit fade without causing recomposition when written.
        val lastDriving = remember { arrayOfNulls<DriveUiState>(1) }
        if (driving) {
            lastDriving[0] = uiState.value
        }
        AnimatedVisibility(
            visible = driving,
            enter = fadeIn(tween(420, 160)),
            exit = fadeOut(tween(220))
        ) {
            DrivingPanel(
                driving, lastDriving, uiState, vm, gpsProblem, showGpsAlert, panelState, follow,
                motion, signalLost, notice, showDetails, bottomPadding, speedLimit, navigation
            )
        }

        val previewing = uiState.value.mode == DriveMode.PREVIEW
        // Same one-slot holder for the preview panel's exit animation.
        val lastPreview = remember { arrayOfNulls<DriveUiState>(1) }
        if (previewing) {
            lastPreview[0] = uiState.value
        }
        // map: the route preview map: fits the camera to the previewed route and, while it
        // prepares, shows its heading and stage over the map; the header label gives way to it.
        val camBusy = remember { MutableStateFlow<Boolean?>(null) }
        if (previewing) {
            // RouteMap is composed only in PREVIEW; its callback drives previewStage, which hides
            // the header label below.
            app.map.RouteMap(vm, mapView, true, style, camBusy) { previewStage.value = it }
        }

        // The preview panel appears at once and leaves by fading while sliding down by its full
        // height.
        AnimatedVisibility(
            visible = previewing,
            enter = EnterTransition.None,
            exit = fadeOut(tween(240)) + slideOutVertically(tween(280)) { it }
        ) {
            PreviewPanel(previewing, lastPreview, vm, navigation, coverRequested, uiState, showDetails, headerHeight)
        }

        // Re-read whenever delayedCover flips; otherwise the choice made at first composition
        // stays.
        val compactControls = remember(delayedCover) { DriveViewModel.useCompactControls() }
        if (compactControls) {
            // Both control sets report cover requests through the same callback into
            // coverRequested, which feeds delayedCover and the padding effect.
            CompactMapControls(vm, mapView, styleLoaded.value, style, gestureActive) { coverRequested.value = it }
        } else {
            MapControls(vm, mapView, styleLoaded.value, style, gestureActive, { mapLoaded.value }) {
                coverRequested.value = it
            }
        }

        // Trip details open as a sheet in DRIVING, sliding a quarter of its height; outside
        // DRIVING the dialog below is used instead.
        AnimatedVisibility(
            visible = showDetails.value && uiState.value.mode == DriveMode.DRIVING,
            enter = fadeIn(enterFadeSpec(150)) + slideInVertically(enterSlideSpec()) { it / 4 },
            exit = fadeOut(exitFadeSpec(75)) + slideOutVertically(exitSlideSpec()) { it / 4 }
        ) {
            TripDetailsSheet(vm, uiState, navigation, showDetails, signalLost)
        }

        FadeBanner(showDetails.value && uiState.value.mode != DriveMode.DRIVING) {
            TripDetailsDialog(vm, uiState, navigation, showDetails, signalLost)
        }

        val routeFinished = uiState.value.route.isFinished && uiState.value.mode != DriveMode.DRIVING
        val finishedState = rememberWhileVisible(uiState.value, routeFinished)
        SlideBanner(routeFinished, null, 0) { RouteFinishedCard(finishedState, vm) }

        SlideBanner(stops.value.current != null && uiState.value.mode != DriveMode.DRIVING, null, 0) {
            StopsCard(vm)
        }

        val serviceNotice = uiState.value.service.notice
        val shownServiceNotice = rememberWhileVisible(serviceNotice, serviceNotice != null)
        FadeBanner(serviceNotice != null && uiState.value.mode != DriveMode.DRIVING) {
            ServiceNoticeCard(vm, shownServiceNotice)
        }

        // Warning and pending message exclude each other: the message needs a blank warning, so
        // both cards are never requested at once.
        val routeWarning = uiState.value.mode == DriveMode.DRIVING && !uiState.value.route.warning.isBlank()
        val warningState = rememberWhileVisible(uiState.value, routeWarning)
        SlideBanner(routeWarning, null, 0) { RouteWarningCard(warningState, vm) }

        val pendingMessage = vm.pendingMessage.collectAsState()
        val showMessage = uiState.value.mode == DriveMode.DRIVING &&
            !pendingMessage.value.isBlank() &&
            uiState.value.route.warning.isBlank()
        val message = rememberWhileVisible(pendingMessage.value, showMessage)
        SlideBanner(showMessage, null, 0) { MessageCard(message, vm, uiState) }

        if (gpsStatus != null) {
            // The banner is told to show when there is a GPS problem but the moving-time alert is
            // not shown.
            GpsStatusBanner(gpsStatus, gpsProblem && !showGpsAlert)
        }

        if (uiState.value.mode == DriveMode.DRIVING) {
            val title = uiState.value.title
            val limit = speedLimit.intValue
            // The limit appears only when known, follow is off and the trip does not hide it: a
            // limit of 50 with follow off shows 50, with follow on gives null.
            NavigationHeader(
                title,
                if (limit < 0 || follow.value || uiState.value.trip.hidesLimit) null else limit,
                null
            )
        } else {
            val title = rememberWhileVisible(uiState.value.title, !uiState.value.title.isBlank())
            // The label gives way while the preview map shows its stage and while the title is
            // blank.
            AnimatedVisibility(
                visible = !uiState.value.title.isBlank() && !previewStage.value,
                modifier = Modifier.align(Alignment.TopCenter),
                enter = fadeIn(tween(180)) + slideInVertically(tween(240)) { -it },
                exit = fadeOut(tween(220))
            ) {
                HeaderLabel(title, headerHeight)
            }
        }

        // A drive notice stays hidden while the signal is lost or the GPS alert is shown.
        val noticeVisible = notice.value != null &&
            uiState.value.mode == DriveMode.DRIVING &&
            !signalLost.value &&
            (!gpsProblem || !showGpsAlert)
        val driveNotice = notice.value
        val noticeText = driveNotice?.text
        val shownNoticeText = rememberWhileVisible(noticeText ?: "", noticeVisible)
        SlideBanner(noticeVisible, null, 0) { DriveNoticeCard(vm, shownNoticeText) }

        SlideBanner(signalLost.value && uiState.value.mode == DriveMode.DRIVING, null, 0) {
            SignalLostCard(vm, signalLost)
        }

        // Shown in DRIVING when the user asked to close or the view model has a prompt pending.
        SlideBanner((closeAsk.value || uiState.value.dialogs.prompt != null) && uiState.value.mode == DriveMode.DRIVING, null, 0) {
            // Confirming clears the ask, tells the view model, then runs TrackingAction with mode
            // 1; the second lambda only clears the ask and tells the view model.
            CloseGuideCard({ closeAsk.value = false; vm.askClose(false); app.map.TrackingAction(localView, vm, 1).invoke() }) {
                closeAsk.value = false
                vm.askClose(false)
            }
        }
        // The end-guide question receives only whether the mode is DRIVING.
        EndGuideQuestion(vm, uiState.value.mode == DriveMode.DRIVING)
    }
}

@Composable
fun ProgressBar(progress: Float) {
    // Draws nothing in the day palette or when progress is 0 or less; opacity is clamped, so
    // progress 0.9 gives 0.6.
    if (!LocalPalette.current.night || progress <= 0f) return
    Box(
        Modifier.fillMaxSize()
            .background(Color.Black.copy(alpha = progress.coerceIn(0f, 0.6f)), RectangleShape)
    )
}

// search: the route sheet's close action (StateResetAction) sets its two flags through these
/** Shows or hides the route sheet. */
fun setVisible(state: androidx.compose.runtime.MutableState<Boolean>, visible: Boolean) {
    // Writing the MutableState recomposes every reader of the sheet's visibility.
    state.value = visible
}

/** Expands or folds the route sheet. */
fun setExpanded(state: androidx.compose.runtime.MutableState<Boolean>, expanded: Boolean) {
    // Writing the MutableState recomposes every reader of the sheet's expanded flag.
    state.value = expanded
}
