/*
 * Shows a home-screen route preview over the map. When the home preview is on and the sheet is
 * loaded, a coroutine waits for a route, fits the Mapbox camera to its path, draws it, and reports
 * a summary, a stage title and elapsed time back into Compose state. The composable draws a scrim
 * and a header that first reveals and then fades. computeRouteCamera derives the camera from the
 * path, the status-bar inset and the preview sheet height, and the frame loop calls it again
 * whenever that height changes. camBusy and onStage are raised while the job runs and reset in a
 * finally block.
 */
package app.map

import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBars
import androidx.compose.foundation.layout.widthIn
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.unit.dp
import app.drive.DriveMode2
import app.drive.DriveViewModel
import app.guidance.CameraPoint
import app.guidance.PreviewFrame
import app.guidance.RouteLabels
import app.guidance.StopNameFormatter
import app.guidance.fadeProgress
import app.hints.DelayedHint
import app.theme.ColorTokens
import app.ui2.RouteDefaults
import com.mapbox.geojson.Point
import com.mapbox.maps.CameraOptions
import com.mapbox.maps.EdgeInsets
import com.mapbox.maps.MapView
import com.mapbox.maps.MapboxMap
import it.arriva.pilot.data.LineLabel
import it.arriva.pilot.data.RouteData
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import kotlin.math.PI
import kotlin.math.cos
import kotlin.math.sqrt

/**
 * Forwards every argument unchanged to RouteMapContent.
 */
@Composable
fun RouteMap(
    viewModel: DriveViewModel,
    mapView: MapView,
    isHomePreview: Boolean,
    pal: ColorPalette,
    camBusy: MutableStateFlow<Boolean?>,
    onStage: (hasText: Boolean) -> Unit,
) {

    RouteMapContent(
        viewModel = viewModel,
        mapView = mapView,
        isHomePreview = isHomePreview,
        pal = pal,
        camBusy = camBusy,
        onStage = onStage,
    )
}

@Composable
internal fun RouteMapContent(
    viewModel: DriveViewModel,
    mapView: MapView,
    isHomePreview: Boolean,
    pal: ColorPalette,
    camBusy: MutableStateFlow<Boolean?>,
    onStage: (hasText: Boolean) -> Unit,
) {

    val loaded by viewModel.cedolaFlow.collectAsState()
    val s by viewModel.driveState3.collectAsState()
    val density = LocalDensity.current
    val topInsetPx = WindowInsets.statusBars.getTop(density)
    val scope = rememberCoroutineScope()
    // The job is launched in the remembered composable scope, not the effect's scope, so a change
    // of effect keys does not cancel it; this one-slot holder lets the next run cancel it by hand.
    val jobHolder = remember { arrayOfNulls<Job>(1) }
    var routeReady by remember { mutableStateOf(false) }
    var summary by remember { mutableStateOf<RouteSummary?>(null) }
    val stage = remember { mutableStateOf("") }
    var stageText by stage
    val progress = remember { mutableLongStateOf(-1L) }
    var elapsedMs by progress
    // A plain remembered array, not state, so writing it does not trigger recomposition; when the
    // subtitle turns blank, the last non-blank title and subtitle stay shown.
    val headerTexts = remember { arrayOf("", "") }
    if (!s.info.subtitle.isBlank()) {
        headerTexts[0] = s.info.title
        headerTexts[1] = s.info.subtitle
    }

    LaunchedEffect(isHomePreview, loaded) {
        jobHolder[0]?.cancel()
        // The previous job is cancelled first, so turning the preview off or unloading the sheet
        // stops any running fit before this early return.
        if (!isHomePreview || !loaded) return@LaunchedEffect
        jobHolder[0] = scope.launch {
            // routeReady keeps the overlay composed while the job runs, even if the mode has left
            // HOME.
            routeReady = true
            camBusy.value = true
            onStage(true)
            // A negative value means no frame has been timed yet, which holds the fade at fully
            // visible.
            elapsedMs = -1L
            try {
                loadRouteAndFit(
                    viewModel = viewModel,
                    mapView = mapView,
                    palette = pal,
                    density = density.density.toDouble(),
                    topInsetPx = topInsetPx,
                    onSummary = { summary = it },
                    onTitle = { stageText = it },
                    onFrame = { elapsedMs = it },
                )
            } finally {
                // Runs on both completion and cancellation, so the busy flag and stage callback
                // are always reset.
                camBusy.value = false
                routeReady = false
                onStage(false)
            }
        }
    }

    // Draws nothing unless the sheet is loaded and the mode is HOME, or a fit job is still
    // running.
    if ((!loaded || s.mode != DriveMode2.HOME) && !routeReady) return

    val elapsed = elapsedMs.toDouble()
    val currentSummary = summary
    // Fully visible until 4.5 s have passed, then fades out over 450 ms.
    val fade = if (elapsedMs < 0L) {
        1f
    } else {
        (1.0 - fadeProgress((elapsed - 4500.0) / 450.0)).toFloat()
    }

    // Keyed on Unit, so the reveal runs once each time the overlay enters composition.
    val reveal = remember { Animatable(0f) }
    LaunchedEffect(Unit) {
        reveal.animateTo(1f)
    }
    val revealValue = reveal.value

    // The hint shows only in HOME mode and only when the hint settings are not hidden.
    val showHint = if (s.mode == DriveMode2.HOME) {
        !ColorTokens.LocalHintSettings.current.hidden
    } else {
        false
    }
    if (showHint) {
        DelayedHint(120L)
    }

    BoxWithConstraints(
        Modifier
            .fillMaxSize()
            .graphicsLayer { alpha = fade }
            .background(RouteDefaults.scrimColor),
    ) {
        // Uses the same 72 dp plus status-bar inset as the top padding in computeRouteCamera, so
        // the header sits above the fitted route.
        val topPad = with(density) { topInsetPx.toDp() } + 72.dp
        Column(
            Modifier
                .widthIn(max = maxWidth)
                .padding(start = 40.dp, top = topPad, end = 40.dp)
                .graphicsLayer { alpha = revealValue },
        ) {
            if (headerTexts[1].isNotEmpty()) {
                BasicText("${headerTexts[0]} · ${headerTexts[1]}")
            }
            BasicText(stageText)
            currentSummary?.let { BasicText(it.line) }
        }
        // The preparing screen: the route's stop groups, its km and stage as the fit goes on.
        RoutePreparingScreen(constraints.maxWidth, density, currentSummary, elapsed, revealValue, viewModel, progress, stage, headerTexts)(this)
    }
}

/**
 * Waits for a route, fits and renders it once, publishes summary and title, then loops once per
 * frame until the view detaches or the sheet unloads. The early exits complete previewReady.
 */
private suspend fun loadRouteAndFit(
    viewModel: DriveViewModel,
    mapView: MapView,
    palette: ColorPalette,
    density: Double,
    topInsetPx: Int,
    onSummary: (RouteSummary) -> Unit,
    onTitle: (String) -> Unit,
    onFrame: (Long) -> Unit,
) {

    val map = mapView.getMapboxMap()

    // Wait for a published route and at least 500 ms of frames while the sheet stays loaded.
    var routeValue = viewModel.previewRoute.value
    // Zero marks that no frame has been seen yet.
    var firstFrameNanos = 0L
    var waitedMs = 0.0
    do {
        if (!viewModel.cedolaFlow.value) return
        withFrameNanos { frameNanos ->
            if (firstFrameNanos == 0L) firstFrameNanos = frameNanos
            // For example, frames at 1_000_000_000 and 1_516_000_000 ns give 516 ms, so the wait
            // ends once a route is also present.
            waitedMs = (frameNanos - firstFrameNanos) / 1_000_000.0
        }
        routeValue = viewModel.previewRoute.value
    } while (routeValue == null || waitedMs < 500.0)

    val route = routeValue as RouteData
    val style = map.getStyle()

    // Entries are [lon, lat]. Shorter entries are dropped, and a fit needs at least two remaining
    // points.
    val pathPoints = route.getPath().filter { it.size >= 2 }
    if (style == null || pathPoints.size < 2 || mapView.getWidth() <= 0 || mapView.getHeight() <= 0) {
        viewModel.previewReady?.complete(Unit)
        return
    }

    val fit = computeRouteCamera(viewModel, topInsetPx, density, mapView, map, pathPoints)
    if (fit == null) {
        viewModel.previewReady?.complete(Unit)
        return
    }
    // Records the sheet height used for the first fit; the frame loop compares against it to
    // detect movement.
    var lastSheetPx = viewModel.uiMetrics.previewSheetPx
    map.setCamera(fit)

    RouteRenderer.renderRoute(
        style = style,
        route = route,
        idx = 0,
        palette = palette,
        showArriveBanner = false,
        layerIds = emptySet(),
        ghostRemoved = emptyList(),
        ghostStopIds = emptyList(),
        density = density.toFloat(),
        orphanPawPoints = emptyList(),
        orphanGpsPoints = emptyList(),
        orphanDestPoints = emptyList(),
        trackSlice = emptyList(),
    )

    // Any failure in building labels gives an empty list, so the first and last labels become
    // null.
    val stopLabels = runCatching {
        RouteLabels.labelsFor(
            route,
            viewModel.driveState3.value.stopRange.from,
            viewModel.driveState3.value.stopRange.to,
        ).first
    }.getOrNull() ?: emptyList()

    val stopNames = route.getStops().map { it.getName() }
    val startName = StopNameFormatter.formatStopName(stopNames.firstOrNull() ?: "")
    val endName = StopNameFormatter.formatStopName(stopNames.lastOrNull() ?: "")
    // "A" and "B" give "A → B"; identical names give just "A"; if the start is blank, the end name
    // is used even when it is also blank.
    val subtitle = when {
        startName.isNotBlank() && endName.isNotBlank() && startName != endName ->
            "$startName → $endName"
        startName.isNotBlank() -> startName
        else -> endName
    }
    onTitle(stageTitle(subtitle))

    // The line falls back to the ref when blank. "TRASF" yields an empty label, and leading or
    // trailing dashes, dots and spaces are stripped.
    val rawLine = route.getLine().ifBlank { route.getRef() }
    val lineLabel = (if (rawLine.trim() == "TRASF") "" else LineLabel.show(rawLine))
        .trim()
        .trim('-', '–', '·', ' ')

    // Without a stored length, sum equirectangular segment lengths (metres) along the path.
    val km = route.getKm() ?: run {
        val cumulative = DoubleArray(pathPoints.size)
        for (i in 1 until pathPoints.size) {
            val prevLat = pathPoints[i - 1][1]
            val prevLon = pathPoints[i - 1][0]
            val lat = pathPoints[i][1]
            // At latitude 45°, 0.001° of longitude gives cos(45°) × 111320 × 0.001 ≈ 78.7 m.
            val dx = cos((prevLat + lat) / 2 * PI / 180) * 111320.0 * (pathPoints[i][0] - prevLon)
            val dy = (lat - prevLat) * 111320.0
            cumulative[i] = sqrt(dy * dy + dx * dx) + cumulative[i - 1]
        }
        // The path has at least two points, so the array is not empty; metres are divided by 1000
        // to give km.
        cumulative.last() / 1000.0
    }
    onSummary(RouteSummary(stopNames, stopLabels.firstOrNull(), stopLabels.lastOrNull(), km, lineLabel))

    // computeRouteCamera returns only options that have a center set.
    val center = fit.center!!
    val target = CameraPoint(center.latitude(), center.longitude(), fit.zoom ?: 0.0)

    var preview: PreviewFrame? = null
    var startNanos = 0L
    var sheetMoving = false
    var registered = false
    var done = false
    try {
        while (!done) {
            // Unloading stops the loop only on a frame where the sheet was not moving, so a refit
            // in progress gets one more frame.
            if (!viewModel.cedolaFlow.value && !sheetMoving) break
            withFrameNanos { frameNanos ->
                if (startNanos == 0L) startNanos = frameNanos
                // Milliseconds since the first loop frame; RouteMapContent uses this to fade out
                // from 4500 ms onward.
                onFrame((frameNanos - startNanos) / 1_000_000L)
                // The preview frame is created and published on the first frame only.
                if (!registered) {
                    registered = true
                    val frame = PreviewFrame(route, target)
                    preview = frame
                    viewModel.activePreview.value = frame
                }
                // Refit while the preview sheet changes height.
                val sheetPx = viewModel.uiMetrics.previewSheetPx
                sheetMoving = sheetPx != lastSheetPx
                if (sheetMoving) {
                    lastSheetPx = sheetPx
                    computeRouteCamera(viewModel, topInsetPx, density, mapView, map, pathPoints)
                        ?.let { map.setCamera(it) }
                }
                // Detaching the map view ends the loop after this frame.
                done = !mapView.isAttachedToWindow
            }
        }
    } finally {
        val current = preview
        // Clears only its own frame, so a frame published by a newer run is left in place.
        if (current != null && viewModel.activePreview.value === current) {
            viewModel.activePreview.value = null
        }
    }
}

private fun computeRouteCamera(
    viewModel: DriveViewModel,
    topInsetPx: Int,
    density: Double,
    mapView: MapView,
    map: MapboxMap,
    pathPoints: List<List<Double>>,
): CameraOptions? {
    val previewSheetPx = viewModel.uiMetrics.previewSheetPx
    val topPadPx = 72.0 * density + topInsetPx
    // With density 2, a 600 px sheet gives 648 px bottom padding; with no sheet measured, 880 px
    // is used.
    val rawBottomPadPx = if (previewSheetPx > 0) previewSheetPx + 24.0 * density else 440.0 * density
    // Caps the bottom padding so at least 48 dp stays between it and the top padding. For example,
    // height 1600, inset 50 and density 2 give a top of 194 and a cap of 1310; the cap never goes
    // below 0.
    val safeBottomPadPx = minOf(
        rawBottomPadPx,
        (mapView.getHeight() - topPadPx - 48.0 * density).coerceAtLeast(0.0),
    )

    // Any exception from the fit becomes null, which callers treat as no camera.
    return try {
        map.cameraForCoordinates(
            pathPoints.map { Point.fromLngLat(it[0], it[1]) },
            CameraOptions.Builder()
                .bearing(0.0)
                .pitch(0.0)
                .padding(EdgeInsets(0.0, 0.0, 0.0, 0.0))
                .build(),
            EdgeInsets(topPadPx, 40.0 * density, safeBottomPadPx, 40.0 * density),
            null,
            null,
        )
    } catch (_: Exception) {
        null
    }?.let { base ->
        val center = base.center ?: return null
        val baseZoom = base.zoom ?: return null
        // Keeps only the center and zoom, with zero padding, bearing and pitch, so the fit padding
        // is not carried onto the map camera.
        CameraOptions.Builder()
            .center(center)
            .zoom(baseZoom)
            .bearing(0.0)
            .pitch(0.0)
            .padding(EdgeInsets(0.0, 0.0, 0.0, 0.0))
            .build()
    }
}
