/*
 * Draws the overlay shown while a route is prepared: a header with the route title, a column of
 * stop groups that fade in as distanceMeters grows, and a footer with distance, stops passed,
 * status text and a progress bar. Layout limits come from the box size first. The route's stops
 * are then grouped into at most maxGroups spans, and each span gets the distance at which it
 * appears, found by bisecting RouteStops.routeFraction. Spans, thresholds and stopOffset feed the
 * Canvas painter, the labels and the footer counters alike, so all three stay in step.
 */
package app.map

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LongState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Density
import androidx.compose.ui.unit.dp
import java.util.Locale
import kotlin.math.min
import app.guidance.RouteStops
import app.guidance.StopNames
import app.guidance.StopRange
import app.guidance.StopSpan
import app.ui2.AppColors
import app.theme.AppDimens
import app.theme.AppType
import app.drive.DriveViewModel

/**
 * Holds the inputs of one render. A negative progress value puts the screen in its waiting state:
 * no stops, no counters, an empty bar and messages[1] as status. messages must hold at least two
 * entries, since indexes 0 and 1 are read directly. iconOffset serves as the alpha of the header,
 * the footer and the cancel button.
 */
class RoutePreparingScreen(
    val widthPx: Int,
    val density: Density,
    val routeInfo: RouteInfo?,
    val distanceMeters: Double,
    val iconOffset: Float,
    val onCancel: DriveViewModel,
    val progress: LongState,
    val fallbackInfo: MutableState<String>,
    val messages: Array<String>
) {

    @Composable
    operator fun invoke(scope: BoxWithConstraintsScope) {
        with(scope) {
            // Converts the pixel width to dp, so topDp puts the first row 168 dp below a height
            // equal to the width in dp.
            val headerDp = widthPx / density.density
            val navBottomDp = WindowInsets.navigationBars.getBottom(density) / density.density
            val topDp = (headerDp + 168.0f)
            val available = maxHeight.value - navBottomDp - 150.0f
            // Vertical room between the first and last row; never negative, because available is
            // raised to topDp when it is smaller.
            val spread = (if (available < topDp) topDp else available) - topDp
            // Each 56 dp of spread allows one more group, with a floor of two so origin and
            // destination both fit. Example: 1080 px at density 3 gives topDp 528; a 900 dp box
            // with a 16 dp nav bar gives available 734, spread 206 and maxGroups 206 / 56 = 3,
            // plus 1 = 4.
            var maxGroups = (spread / 56.0).toInt() + 1
            if (maxGroups < 2) {
                maxGroups = 2
            }
            // Recomputed only when the route or the group limit changes; stays empty for a null
            // route or a route with no stops.
            val spans: List<StopSpan> = remember(routeInfo, maxGroups) {
                var result: List<StopSpan> = emptyList()
                if (routeInfo != null) {
                    val stops = routeInfo.stops
                    val originNote = routeInfo.originNote
                    val destinationNote = routeInfo.destinationNote
                    val size = stops.size
                    if (size != 0) {
                        // Consecutive stops with the same non-empty key share a group
                        val keys = stops.map { RouteStops.groupKey(it) }
                        val groupOf = IntArray(size)
                        var group = -1
                        var currentKey = ""
                        // The first stop always opens group 0, even with an empty key. Later stops
                        // open a new group only on a non-empty key that differs from the current
                        // one, so stops with an empty key join the group before them. Keys a,
                        // empty, a, b give groups 0, 0, 0, 1.
                        for (i in 0 until size) {
                            if (i != 0) {
                                if (keys[i].isNotEmpty() && keys[i] != currentKey) {
                                    group++
                                    currentKey = keys[i]
                                }
                            } else {
                                group++
                                currentKey = keys[i]
                            }
                            groupOf[i] = group
                        }
                        val groupNames = (0 until group + 1).map { g ->
                            val members = (0 until size).filter { groupOf[it] == g }
                            // Only stops whose shortened name has fewer spaces than the trimmed
                            // original count. When exactly one distinct such name exists it names
                            // the group. Otherwise the first non-empty key is used, with the first
                            // letter of each word upper-cased, or an empty string if the group has
                            // no key.
                            val shortNames = members.filter { idx ->
                                keys[idx].isNotEmpty() &&
                                    StopNames.shorten(stops[idx]).count { it == ' ' } <
                                    stops[idx].trim().count { it == ' ' }
                            }.map { StopNames.shorten(stops[it]) }.distinct()
                            val firstKey = members.map { keys[it] }.firstOrNull { it.isNotEmpty() } ?: ""
                            if (shortNames.size == 1) shortNames[0]
                            else firstKey.split(' ').joinToString(" ") { word ->
                                word.replaceFirstChar { it.uppercase() }
                            }
                        }
                        // Each range holds its group and the first and last stop index of that
                        // group; groups are contiguous runs, so these indices bound every member.
                        var ranges = groupNames.indices.map { g ->
                            StopRange(g, groupOf.indexOfFirst { it == g }, groupOf.indexOfLast { it == g })
                        }
                        // A route that forms one group is split into the first stop alone and all
                        // the rest, both keeping group 0, so origin and destination get separate
                        // rows.
                        if (ranges.size == 1 && size >= 2) {
                            ranges = listOf(StopRange(0, 0, 0), StopRange(0, 1, size - 1))
                        }
                        if (maxGroups < 2) {
                            maxGroups = 2
                        }
                        if (ranges.size > maxGroups) {
                            // The first and last group always stay
                            val kept = HashSet<Int>()
                            kept.add(0)
                            kept.add(ranges.size - 1)
                            // Inner ranges are ranked by width (last minus first), wider first,
                            // lower index on ties; the top maxGroups - 2 survive and are re-listed
                            // in route order. Example: five ranges, maxGroups 3, inner widths 2,
                            // 5, 5 at indices 1, 2, 3 keep index 2, leaving 0, 2, 4. Stops of
                            // dropped ranges appear in no span.
                            ranges.indices.filter { it != 0 && it != ranges.size - 1 }
                                .sortedWith(compareBy<Int>({ -(ranges[it].last - ranges[it].first) }, { it }))
                                .take(maxGroups - 2)
                                .forEach { kept.add(it) }
                            ranges = ranges.indices.filter { kept.contains(it) }.map { ranges[it] }
                        }
                        // First and last rows are labelled with the origin or destination stop
                        // name plus its note; inner rows show their stop count, singular for one
                        // stop. With a single range, the index 0 branch wins and the origin label
                        // is used.
                        result = ranges.mapIndexed { index, range ->
                            val label = if (index == 0) {
                                RouteStops.withNote(RouteStops.stopName(0, stops), originNote)
                            } else if (index == ranges.size - 1) {
                                RouteStops.withNote(RouteStops.stopName(size - 1, stops), destinationNote)
                            } else {
                                val stopCount = range.last - range.first + 1
                                if (stopCount == 1) "1 fermata" else "$stopCount fermate"
                            }
                            var nameIndex = range.first
                            // When the group name is blank, the last row falls back to the route's
                            // final stop rather than the first stop of its range.
                            if (index == ranges.size - 1 && ranges.size > 1) {
                                nameIndex = size - 1
                            }
                            var name: CharSequence = groupDisplayName(groupNames[range.group])
                            if (name.isBlank()) {
                                name = RouteStops.stopName(nameIndex, stops)
                            }
                            // The second field stores the range's last stop index; the footer adds
                            // one to it to count stops passed.
                            StopSpan(name as String, range.last, label)
                        }
                    }
                }
                result
            }
            val spanCount = spans.size
            // Rows share the spread but sit at most 104 dp apart; a single row gets no spacing and
            // sits at topDp. Example: spread 206 with 4 spans gives 206 / 3 ≈ 68.7 dp.
            val spacing = if (spanCount > 1) min(spread / (spanCount - 1), 104.0f) else 0f
            val stopOffset: (Int) -> Float = { index -> topDp + index * spacing }
            // Distance at which each span is reached, found by bisection
            val thresholds = remember(spans) {
                val size = spans.size
                val arr = DoubleArray(size)

                var c = 0
                while (c < size) {
                    // Span c is due once routeFraction reaches c / (n - 1): 0 for the first, 1 for
                    // the last, evenly spaced between.
                    val ratio = if (spans.size > 1) c.toDouble() / (spans.size - 1) else 0.0
                    var low = 400.0
                    var high = 4000.0
                    var step = 0
                    // Thirty halvings shrink the 3600 m interval to about 3.4 micrometres. Keeping
                    // high yields the smallest distance tried whose fraction reaches the ratio,
                    // provided routeFraction does not decrease. If even 4000 m falls short, high
                    // never moves and the threshold is 4000; if 400 m already suffices, it
                    // converges to 400.
                    while (step < 30) {
                        val mid = (low + high) / 2
                        if (RouteStops.routeFraction(mid) >= ratio) high = mid else low = mid
                        step++
                    }

                    arr[c] = high
                    c++
                }
                arr
            }

            // Stops and their painter appear only with a route, non-negative progress and at least
            // one span; the painter is rebuilt only when one of its remember keys changes.
            if (routeInfo != null && progress.longValue >= 0L && spanCount > 0) {
                Canvas(
                    modifier = Modifier.fillMaxSize(),
                    onDraw = remember(spanCount, distanceMeters, thresholds, stopOffset) {
                        RouteStopsPainter(spanCount, distanceMeters, thresholds, stopOffset)
                    }
                )

                var y = 0
                while (y < spanCount) {
                    // Opacity depends on how far distanceMeters is past this span's threshold,
                    // scaled so 260 m past passes 1 to fadeIn and 130 m past passes 0.5.
                    val stopAlpha = RouteStops.fadeIn((distanceMeters - thresholds[y]) / 260.0).toFloat()

                    // Labels at or below 1% opacity are not composed at all.
                    if (stopAlpha > 0.01f) {
                        val span = spans[y]
                        Column(
                            modifier = Modifier
                                .offset(52.dp, (stopOffset(y) - 12.0f).dp)
                                .padding(end = 72.dp)
                                .graphicsLayer { alpha = stopAlpha }
                        ) {
                            Text(
                                text = span.name,
                                color = AppColors.onSurface,
                                overflow = TextOverflow.Ellipsis,
                                maxLines = 1,
                                style = AppType.stopName
                            )
                            if (!span.label.isBlank()) {
                                Text(
                                    text = span.label,
                                    color = AppColors.secondary,
                                    overflow = TextOverflow.Ellipsis,
                                    maxLines = 1,
                                    style = AppType.stopLabel
                                )
                            }
                        }
                    }
                    ++y
                }
            }

            Column(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .statusBarsPadding()
                    .padding(start = 8.dp, top = 4.dp, end = 20.dp)
                    .graphicsLayer { alpha = iconOffset }
            ) {
                val routeName = routeInfo?.name ?: ""
                Row(
                    modifier = Modifier.fillMaxWidth().height(48.dp),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    // Reserves 60 dp, the 48 dp cancel button plus a 12 dp gap, so the
                    // right-aligned heading never runs under the button drawn later in the same
                    // corner.
                    Spacer(Modifier.width(48.dp + 12.dp))
                    val heading =
                        if (routeName.isBlank()) "PREPARO IL PERCORSO"
                        else "PREPARO IL PERCORSO · $routeName"

                    Text(
                        text = heading,
                        modifier = Modifier.weight(1f),
                        color = AppColors.accent,
                        textAlign = TextAlign.End,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = AppType.overline
                    )
                }
                Spacer(Modifier.height(4.dp))

                val firstName = spans.firstOrNull()?.name ?: ""
                val lastName = spans.lastOrNull()?.name ?: ""
                // Uses "first → last" when both span names exist and differ. A blank first name
                // falls back to fallbackRouteName, and a single or repeated name is shown alone.
                // If all of these are blank, messages[0] or a fixed waiting text is used.
                val routeTitle = if (firstName.isNotBlank() && lastName.isNotBlank() && firstName != lastName) {
                    "${firstName} \u2192 ${lastName}"
                } else if (firstName.isBlank())
                    fallbackRouteName(fallbackInfo) else firstName
                val shownTitle = routeTitle.ifBlank { messages[0].ifBlank { "Un momento…" } }
                Text(
                    text = shownTitle,
                    modifier = Modifier.padding(start = 12.dp),
                    color = AppColors.onSurface,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 2,
                    style = AppType.title
                )
            }

            // Bar and status use a plain ratio of distanceMeters to 4500 m, clamped to 0..1 and
            // zero in the waiting state; 2250 m gives 0.5.
            val fraction = if (progress.longValue < 0L) 0.0f
            else (distanceMeters / 4500.0).toFloat().coerceIn(0.0f, 1.0f)

            Column(
                modifier = Modifier
                    .align(Alignment.BottomStart)
                    .navigationBarsPadding()
                    .padding(start = 20.dp, end = 20.dp, bottom = 24.dp)
                    .fillMaxWidth()
                    .graphicsLayer { alpha = iconOffset }
            ) {
                if (routeInfo != null && progress.longValue >= 0L) {
                    val stops = routeInfo.stops
                    // The km figure scales the route length by routeFraction rather than by the
                    // linear bar fraction, so it matches the stop thresholds.
                    val covered = RouteStops.routeFraction(distanceMeters)
                    var index = -1
                    var k = 0
                    // Leaves index at the highest span whose threshold has been reached, or -1 if
                    // none.
                    while (k < spanCount) {
                        if (distanceMeters >= thresholds[k]) {
                            index = k
                        }
                        ++k
                    }
                    // No stops before the first threshold, every stop once the last span is
                    // reached, otherwise the reached span's last stop index plus one. Example:
                    // spans ending at stops 0, 4 and 9 on a 10-stop route give 5 between the
                    // second and third thresholds.
                    val passedStops =
                        if (index < 0) 0
                        else if (index == spanCount - 1) stops.size
                        else spans[index].count + 1

                    Row(
                        modifier = Modifier.fillMaxWidth(),
                        verticalAlignment = Alignment.CenterVertically
                    ) {
                        // The Italian locale gives one decimal with a comma separator, for example
                        // 3,2.
                        Text(
                            text = String.format(Locale.ITALY, "%.1f", routeInfo.lengthKm * covered),
                            modifier = Modifier.alignByBaseline(),
                            color = AppColors.accent,
                            maxLines = 1,
                            style = AppType.display
                        )
                        Spacer(Modifier.width(4.dp))
                        Text(
                            text = "km",
                            modifier = Modifier.alignByBaseline(),
                            color = AppColors.secondary,
                            maxLines = 1,
                            style = AppType.caption
                        )
                        // The weighted spacer pushes the stop counter to the right edge.
                        Spacer(Modifier.weight(1f))
                        Text(
                            text = "$passedStops FERMATE SU ${stops.size}",
                            modifier = Modifier.alignByBaseline(),
                            color = AppColors.secondary,
                            maxLines = 1,
                            style = AppType.overline
                        )
                    }
                    Spacer(Modifier.height(8.dp))
                }
                // The waiting state shows messages[1] or a default. Otherwise the text steps
                // through stages at fractions 0.3, 0.62 and 0.97, so 0.5 selects the second stage.
                val status = if (progress.longValue < 0L) {
                    messages[1].ifBlank { "Scarico il percorso ufficiale" }
                } else if (fraction < 0.3f) {
                    "Scarico il percorso ufficiale"
                } else if (fraction < 0.62f) {
                    "Aggancio il tracciato all'asfalto"
                } else if (fraction < 0.97f) {
                    "Ultimi ritocchi alle curve"
                } else {
                    "Percorso pronto"
                }
                Text(
                    text = status,
                    color = AppColors.onSurface,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = AppType.caption
                )
                Box(
                    modifier = Modifier
                        .padding(top = 8.dp)
                        .fillMaxWidth()
                        .height(4.dp)
                        .clip(CircleShape)
                        .background(AppColors.track)
                ) {
                    // The inner box fills the clipped track to fraction of its width.
                    Box(
                        modifier = Modifier
                            .fillMaxWidth(fraction)
                            .height(4.dp)
                            .clip(CircleShape)
                            .background(AppColors.fill)
                    )
                }
            }

            // Swallows taps so they don't reach the content below
            Box(
                modifier = Modifier
                    .fillMaxSize()
                    .clickable(
                        interactionSource = remember { MutableInteractionSource() },
                        indication = null
                    ) {}
            )

            // Declared after the full-screen tap sink, so it lies above it and still receives
            // taps, which call onCancel.hideDetails(). Fading it through iconOffset changes only
            // its alpha, so it stays clickable even when transparent.
            Box(
                modifier = Modifier
                    .align(Alignment.TopStart)
                    .statusBarsPadding()
                    .padding(start = 8.dp, top = 4.dp)
                    .size(48.dp)
                    .clip(CircleShape)
                    .graphicsLayer { alpha = iconOffset }
                    .clickable(onClickLabel = "Annulla", role = Role.Button) { onCancel.hideDetails() },
                contentAlignment = Alignment.Center
            ) {
                Icon(
                    imageVector = u6.w_2.Z(),
                    contentDescription = "Indietro",
                    modifier = Modifier.size(AppDimens.iconSize),
                    tint = AppColors.onSurface
                )
            }
        }
    }
}
