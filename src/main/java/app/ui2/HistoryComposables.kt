/*
 * Shows the history of driven runs. HistoryContent loads the run list through
 * History103.fetchList, filters it by the search query, groups it and lists it as cards. Tapping a
 * card stores the run's key in selectedDay, which opens ShiftDetail in a SlideOverlay. ShiftDetail
 * fetches that day and shows a summary line, a map panel (DayRunsPanel) and a RunRow list, and
 * both the panel and the list read the same openRunIdx. DayPanel draws the tracks itself through
 * packPoint, while DayRunsPanel hands all drawing to RouteOverlayAction.
 */
package app.ui2

import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.Animatable
import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.semantics.clearAndSetSemantics
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import it.arriva.pilot.data.History103
import it.arriva.pilot.data.HistDay
import it.arriva.pilot.data.HistDayRun
import it.arriva.pilot.data.HistList
import it.arriva.pilot.data.HistRun
import app.theme.Dimens
import app.theme.LocalAppColors
import app.theme.TextStyles
import app.geo.Projection
import kotlin.math.cos

const val DEFAULT_TAB = 0

/**
 * The colour of every track except the highlighted one in DayPanel.
 */
val TRACK_COLOR = Color(0xFFC3CDDB)

/** A run's line while another run of the day is selected (RouteOverlayAction): the day panel's track colour. */
val DimmedLineColor = TRACK_COLOR

/**
 * History103.cleanDesc runs again only when run.desc changes, not on every recomposition. The
 * padding sits inside clickable, so the whole card, padding included, is the tap target.
 */
@Composable
fun HistoryRunCard(run: HistRun, onClick: () -> Unit) {
    val desc = remember(run.desc) { History103.cleanDesc(run.desc) }
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(Dimens.cardRadius),
        color = Color.White,
        border = BorderStroke(1.dp, Palette.Outline)
    ) {
        Column(modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(12.dp)) {
            Text(desc, color = Palette.TextPrimary)
        }
    }
}

@Composable
fun HistoryContent(onClose: () -> Unit) {
    val colors = LocalAppColors.current
    val context = LocalContext.current
    val focusManager = LocalFocusManager.current
    // histList, loading, failed and retry live only in remember, so recreating the screen
    // refetches the list. The query and the open day are in rememberSaveable, so they survive
    // recreation.
    var histList by remember { mutableStateOf<HistList?>(null) }
    var loading by remember { mutableStateOf(true) }
    var failed by remember { mutableStateOf(false) }
    // A plain counter whose only job is to key the LaunchedEffect below: incrementing it restarts
    // the fetch.
    var retry by remember { mutableStateOf(0) }
    var query by rememberSaveable { mutableStateOf("") }
    var selectedDay by rememberSaveable { mutableStateOf<String?>(null) }

    // A failed fetch sets only failed and leaves histList as it was, so runs that were loaded
    // earlier stay on screen after a failed retry.
    LaunchedEffect(retry) {
        loading = true
        failed = false
        val loaded = History103.fetchList(context)
        if (loaded != null) histList = loaded else failed = true
        loading = false
    }
    // The handler is off while a day is open, so back goes to ShiftDetail's own handler, which
    // closes the day instead of the whole screen.
    BackHandler(enabled = selectedDay == null, onBack = onClose)

    // runs is empty both while the first load is in progress and after it fails, which is why the
    // branches below also check loading and failed.
    val runs = histList?.runs ?: emptyList()
    // The filter reruns only when runs or query changes, and the grouping reruns only when the
    // filtered list changes.
    val filtered = remember(runs, query) {
        runs.filter { History103.matches(it, query) }
    }
    val groups = remember(filtered) { History103.groups(filtered) }

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Palette.Background)
            // Blocca i tocchi verso lo schermo sottostante.
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {}
    ) {
        Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
            ScreenHeader("Corse guidate", onClose, null)
            Spacer(Modifier.height(16.dp))
            Box(modifier = Modifier.padding(horizontal = 20.dp)) {
                // The last argument is true only during a reload while runs are already shown; the
                // first load is reported by the status message below instead.
                SearchField(query, { query = it }, "Linea, corsa o turno", loading && runs.isNotEmpty())
            }
            Spacer(Modifier.height(8.dp))
            // Branch order matters. On a first launch whose fetch fails, loading is false, failed
            // is true and runs is empty, so the retry message shows. A load that succeeds but
            // returns no runs reaches the third branch. A query that matches nothing reaches the
            // fourth.
            when {
                runs.isEmpty() && loading ->
                    StatusMessage("Carico le corse…", loading = true)
                runs.isEmpty() && failed ->
                    StatusMessage(
                        "Non riesco a scaricare le corse",
                        subtitle = "Controlla la rete e riprova",
                        actionLabel = "Riprova",
                        onAction = { retry++ }
                    )
                runs.isEmpty() ->
                    StatusMessage("Nessuna corsa guidata al 100% per ora")
                filtered.isEmpty() ->
                    StatusMessage(
                        "Nessuna corsa per «$query»",
                        subtitle = "Prova la linea (LS025), la corsa (51A48) o il turno (078)"
                    )
                else -> {
                    val listState = rememberLazyListState()
                    // The navigation bar inset is added here only when LocalNavBarHandled is
                    // false, so it is never applied twice.
                    val base = if (!LocalNavBarHandled.current) Modifier.navigationBarsPadding() else Modifier
                    LazyColumn(
                        modifier = base.listScrollbar(listState, 10),
                        state = listState,
                        contentPadding = PaddingValues(start = 20.dp, end = 20.dp, bottom = 24.dp),
                        verticalArrangement = Arrangement.spacedBy(8.dp)
                    ) {
                        // Each group becomes one caption item followed by its run cards, in the
                        // order History103.groups returns them.
                        groups.forEach { (label, groupRuns) ->
                            item { Text(label, color = Palette.TextSecondary, style = TextStyles.caption) }
                            items(groupRuns) { run ->
                                HistoryRunCard(run) {
                                    // Clearing focus closes the keyboard before the overlay slides
                                    // in. run.k then becomes the day key that ShiftDetail loads.
                                    focusManager.clearFocus()
                                    selectedDay = run.k
                                }
                            }
                        }
                    }
                }
            }
        }
        // The overlay is visible exactly while a key is set. ShiftDetail's close callback clears
        // the key.
        SlideOverlay(visible = selectedDay != null) {
            selectedDay?.let { key -> ShiftDetail(key) { selectedDay = null } }
        }
    }
}

@Composable
fun ShowUrbanNumber(s: String?) {
    // The let branch yields Unit rather than null, so the fallback runs only when urbanNumber
    // returns null. In that case the raw string gets a plain badge, and a null or blank string
    // draws nothing.
    History103.urbanNumber(s)?.let { num -> LineBadge(num, kind = LineKind.Urban) } ?: run {
        if (!s.isNullOrBlank()) LineBadge(s)
    }
}

@Composable
fun RunRow(run: HistDayRun, selected: Boolean, onClick: () -> Unit) {
    val colors = LocalAppColors.current
    // Transfer runs and runs whose ok is false are shown with the secondary text colour.
    val cancelled = run.trf || !run.ok
    val desc = remember(run.desc) { History103.cleanDesc(run.desc) }
    val bg = if (selected) Palette.SelectedSurface else Color.White
    Surface(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(Dimens.cardRadius),
        color = bg,
        border = BorderStroke(1.dp, if (selected) Palette.Accent else Palette.Outline)
    ) {
        Row(
            modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text(desc, color = if (cancelled) Palette.TextSecondary else Palette.TextPrimary)
        }
    }
}

@Composable
fun DayPanel(day: HistDay, index: Int) {
    // Keyed on day.k, so opening a different day builds a new Animatable and the tracks fade in
    // again from 0. A change to index alone does not restart the fade.
    val choreography = remember(day.k) { Animatable(0f) }
    LaunchedEffect(day.k) {
        choreography.animateTo(1f)
    }
    // History103.despike runs once per run, and again only when the day object changes.
    val painterList = remember(day) {
        day.runs.map { run -> History103.despike(run.pts) }
    }
    Surface(
        modifier = Modifier.fillMaxWidth().height(200.dp).clearAndSetSemantics { },
        shape = RoundedCornerShape(Dimens.cardRadius),
        color = Color.White,
        border = BorderStroke(1.dp, Palette.Outline)
    ) {
        Canvas(modifier = Modifier.fillMaxSize()) {
            // Bounds come from every point of every track, so all tracks share one scale and
            // overlay correctly.
            val points = painterList.flatten()
            if (points.isEmpty()) return@Canvas
            val minLat = points.minOf { it[0] }.toFloat()
            val maxLat = points.maxOf { it[0] }.toFloat()
            // Le longitudini si accorciano con la latitudine media.
            val lonScale = cos(Math.toRadians((minLat + maxLat) / 2.0)).toFloat()
            val minLon = points.minOf { it[1] }.toFloat() * lonScale
            val maxLon = points.maxOf { it[1] }.toFloat() * lonScale
            val margin = 12.dp.toPx()
            // The smaller of the two fits is used, so the whole bounding box fits inside both
            // dimensions with a 12 dp margin. coerceAtLeast keeps a zero span (a single point, or
            // a perfectly vertical or horizontal track) from dividing by zero.
            val scale = minOf(
                (size.width - 2 * margin) / (maxLon - minLon).coerceAtLeast(1e-6f),
                (size.height - 2 * margin) / (maxLat - minLat).coerceAtLeast(1e-6f)
            )
            // Tracks with fewer than two points are skipped. Only the track whose position equals
            // index is drawn in the accent colour, so -1 highlights none.
            painterList.forEachIndexed { i, track ->
                if (track.size < 2) return@forEachIndexed
                val path = Path()
                track.forEachIndexed { j, point ->
                    val p = packPoint(margin, lonScale, minLon, scale, minLat, size.height - margin, point)
                    if (j == 0) path.moveTo(p.x, p.y) else path.lineTo(p.x, p.y)
                }
                drawPath(
                    path,
                    color = if (i == index) Palette.Accent else TRACK_COLOR,
                    alpha = choreography.value,
                    style = Stroke(width = 3.dp.toPx())
                )
            }
        }
    }
}

/**
 * The day's runs as the compiled map draws them (RouteOverlayAction mode 0, the
 * fuller form of [DayPanel]): the selected run over an outline, transfer runs dashed, the ends
 * dotted, the lines revealed as the day opens.
 */
@Composable
fun DayRunsPanel(day: HistDay, index: Int) {
    // The reveal restarts only when the day key changes. Selecting another run rebuilds the draw
    // object but keeps the current reveal value.
    val reveal = remember(day.k) { Animatable(0f) }
    LaunchedEffect(day.k) { reveal.animateTo(1f) }
    val tracks = remember(day) { day.runs.map { run -> History103.despike(run.pts) } }
    // One flat list of the day's points, shared with RouteOverlayAction.
    val points = remember(tracks) { ArrayList(tracks.flatten()) }
    // Rebuilt whenever the points, the day or the selected index change, so the highlighted run
    // follows openRunIdx.
    val draw = remember(points, day, index) { RouteOverlayAction(points, day, tracks, reveal, index) }
    Surface(
        modifier = Modifier.fillMaxWidth().height(200.dp).clearAndSetSemantics { },
        shape = RoundedCornerShape(Dimens.cardRadius),
        color = Color.White,
        border = BorderStroke(1.dp, Palette.Outline)
    ) {
        // Nothing is drawn when the day has no points; otherwise the DrawScope is handed to the
        // draw object.
        Canvas(modifier = Modifier.fillMaxSize()) { if (points.isNotEmpty()) draw(this) }
    }
}

// Proietta un punto [lat, lon] nelle coordinate del grafico.
fun packPoint(
    left: Float,
    lonScale: Float,
    minLon: Float,
    scale: Float,
    minLat: Float,
    bottom: Float,
    point: List<Double>
): Offset {
    // minLon is already in scaled units, so only the point's longitude is scaled here. With lon
    // 9.2, lonScale 0.7, minLon 6.3, scale 100 and left 30: 9.2 × 0.7 = 6.44, and (6.44 − 6.3) ×
    // 100 + 30 = 44.
    val x = (point[1].toFloat() * lonScale - minLon) * scale + left
    val y = Projection.screenY(bottom, point[0].toFloat(), scale, minLat)
    return Offset(x, y)
}

/**
 * A point [lat, lon] on the history day map drawn by RouteOverlayAction: its x from the scaled
 * longitude ([kx] times it, less [minX]) and its y from [maxY] down, both [scale] pixels a unit and
 * shifted by the centring offsets; packed, x in the high and y in the low 32 bits.
 */
fun projectPoint(offX: Float, kx: Float, minX: Float, scale: Float, offY: Float, maxY: Float, point: List<*>): Long {
    // Each coordinate is cast to Number, so any numeric list works; an element that is not a
    // number throws ClassCastException.
    val x = ((point[1] as Number).toFloat() * kx - minX) * scale + offX
    val y = (maxY - (point[0] as Number).toFloat()) * scale + offY
    // y is masked to its low 32 bits because converting an Int to Long sign-extends it: the raw
    // bits of a negative y would otherwise fill the high half and overwrite x. The halves read
    // back as Float.fromBits((v shr 32).toInt()) and Float.fromBits(v.toInt()).
    return (x.toRawBits().toLong() shl 32) or (y.toRawBits().toLong() and 0xffffffffL)
}

/**
 * The order RouteOverlayAction paints a day's runs in (run indices, later ones over earlier ones):
 * transfer runs first, then the others, the [selected] run last; by index within each.
 */
class RunOrderComparator(private val selected: Int, private val runs: List<HistDayRun>) : Comparator<Int> {
    /**
     * The selected check comes first, so a selected transfer run still ranks last. With selected =
     * 1 and only run 0 a transfer, the ranks are 0→0, 1→2 and 2→1, giving the order 0, 2, 1. Every
     * index passed in must be valid for runs.
     */
    private fun rank(i: Int): Int = if (i == selected) 2 else if (runs[i].trf) 0 else 1
    /**
     * Ties in rank fall back to the index itself, which keeps the order stable and total.
     */
    override fun compare(a: Int, b: Int): Int = compareValuesBy(a, b, ::rank, { it })
}

@Composable
fun ShiftDetail(s: String, onClose: () -> Unit) {
    // All four states are keyed on s, so opening another day resets the loaded day, the error
    // flag, the retry counter and the open row.
    val day = remember(s) { mutableStateOf<HistDay?>(null) }
    val failed = remember(s) { mutableStateOf(false) }
    val retry = remember(s) { mutableStateOf(0) }
    val openRunIdx = remember(s) { mutableStateOf(-1) }

    // There is no separate loading flag: loading means day is still null and failed is false. A
    // retry clears failed, which brings the spinner back.
    LaunchedEffect(s, retry.value) {
        failed.value = false
        val loaded = History103.fetchDay(s)
        if (loaded != null) day.value = loaded else failed.value = true
    }
    // Always enabled while this composable is shown, so back closes the day before HistoryContent
    // sees it.
    BackHandler(onBack = onClose)

    // Until the day arrives, the header reads the key. For a key "a|078|d", turno is "078" and
    // date is "d". For a key with no '|', turno is empty and date is the whole key.
    val turno = day.value?.turno ?: (s.split('|').getOrNull(1) ?: "")
    val date = day.value?.date ?: s.substringAfterLast('|')

    Box(
        modifier = Modifier
            .fillMaxSize()
            .background(Palette.Background)
            // Blocca i tocchi verso lo schermo sottostante.
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) {}
    ) {
        Column(modifier = Modifier.fillMaxSize().statusBarsPadding()) {
            ScreenHeader("Turno $turno", onClose, null)
            val loaded = day.value
            Column(modifier = Modifier.padding(start = 20.dp, top = 16.dp, end = 20.dp)) {
                Text(
                    History103.dayTitle(date),
                    modifier = Modifier.clearAndSetSemantics { },
                    color = Palette.TextPrimary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyles.title
                )
                if (loaded != null) {
                    // The count and the first departure and last arrival leave out transfer runs,
                    // but the distance adds up every run. With three runs where the middle one is
                    // a transfer, this shows "2 corse". toInt truncates, so 123.9 km shows as 123.
                    val runs = loaded.runs.filter { !it.trf }
                    val count = if (runs.size == 1) "1 corsa" else "${runs.size} corse"
                    val dep = runs.firstOrNull()?.dep ?: ""
                    val arr = runs.lastOrNull()?.arr ?: ""
                    val km = loaded.runs.sumOf { it.km }
                    Text(
                        listOf(count, "$dep–$arr", "${km.toInt()} km").joinToString(" · "),
                        color = Palette.TextSecondary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = TextStyles.caption
                    )
                }
            }
            if (loaded == null) {
                if (failed.value) {
                    StatusMessage(
                        "Non riesco a scaricare il turno",
                        subtitle = "Controlla la rete e riprova",
                        actionLabel = "Riprova",
                        onAction = { retry.value++ }
                    )
                } else {
                    StatusMessage("Carico il turno…", loading = true)
                }
            } else {
                Spacer(Modifier.height(12.dp))
                Box(modifier = Modifier.padding(horizontal = 20.dp)) {
                    // The panel gets the same index as the list, and -1 highlights no track.
                    DayRunsPanel(loaded, openRunIdx.value)
                }
                val listState = rememberLazyListState()
                LazyColumn(
                    modifier = Modifier.listScrollbar(listState, 14),
                    state = listState,
                    contentPadding = PaddingValues(20.dp, 8.dp, 20.dp, 24.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp)
                ) {
                    // The list covers every run, transfers included, so a row's position matches
                    // the run's index in loaded.runs, which is the index the panel highlights.
                    itemsIndexed(loaded.runs) { i, run ->
                        RunRow(run, i == openRunIdx.value) {
                            // Tapping the open row again closes it (-1), which also clears the
                            // highlight in the day panel.
                            openRunIdx.value = if (openRunIdx.value == i) -1 else i
                        }
                    }
                }
            }
        }
    }
}
