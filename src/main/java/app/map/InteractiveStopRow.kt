/*
 * Each row reads the trip's current stop index from the UI state and compares its own index with
 * it, which sets both the timeline marker's current and passed flags and the name's colour. The
 * long press hands the view, the view model and the row's index to StopSelectAction. Colours
 * arrive as packed Long values and become Color through toULong.
 */
package app.map

import android.view.View
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.drive.DriveViewModel
import app.drive.MapUiState
import app.theme.TextStyles
import app.ui.compose3.StopTimelineItem
import it.arriva.pilot.data.Stop

/**
 * One stop of the route sheet: its timeline marker (the trip's current stop, the stops already
 * passed, an estimated time's ring), its name (struck through when a deviation suppresses it) and
 * its time. A long press makes it the next stop (StopSelectAction).
 */
@Composable
fun InteractiveStopRow(stop: Stop, index: Int, ui: MapUiState, stopCount: Int, view: View, viewModel: DriveViewModel, titleColor: Long, subtitleColor: Long, time: String?) {
    // Rows before this index count as passed: with current 3, rows 0 to 2 take the subtitle
    // colour.
    val current = ui.trip.stopIndex
    val suppressed = ui.trip.suppressedStops.contains(index)
    // The first and last stops get the bold style; with a single stop, that row is both.
    val edge = index == 0 || index == stopCount - 1
    // The plain click is an empty handler, so only a long press acts.
    Row(Modifier.fillMaxWidth().combinedClickable(onClick = {}, onLongClick = StopSelectAction(view, viewModel, index)).heightIn(min = 52.dp).padding(horizontal = 20.dp), verticalAlignment = Alignment.CenterVertically) {
        StopTimelineItem(index, stopCount, index == current, index < current, stop.est, titleColor, subtitleColor, 52, currentComposer, 0)
        Spacer(Modifier.width(12.dp))
        Text(
            ItalianAddressExpander.expandAddress(stop.name), Modifier.weight(1f),
            color = Color((if (index < current) subtitleColor else titleColor).toULong()),
            style = if (edge) TextStyles.bodyBold else TextStyles.body,
            textDecoration = if (suppressed) TextDecoration.LineThrough else null,
            maxLines = 2, overflow = TextOverflow.Ellipsis,
        )
        // With no time, the name's weight(1f) takes the freed width.
        if (time != null) {
            Spacer(Modifier.width(12.dp))
            Text(time, color = Color(subtitleColor.toULong()), style = TextStyles.caption)
        }
    }
}
