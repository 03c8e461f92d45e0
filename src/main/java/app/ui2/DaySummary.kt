@file:JvmName("DaySummaryKt")
@file:JvmMultifileClass

package app.ui2

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.withFrameNanos
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.unit.dp
import app.theme.Radii
import app.theme.TextStyles
import it.arriva.pilot.data.Day110

/** The tiles' text: the value, its unit, the line under it, and the span's times. */
val tileValueStyle: TextStyle = TextStyles.subtitleStyle.copy(color = Palette.TextPrimary)
val tileUnitStyle: TextStyle = TextStyles.caption.copy(color = Palette.TextSecondary)
val tileSubStyle: TextStyle = TextStyles.caption.copy(color = Palette.TextSecondary)
val tileTimeStyle: TextStyle = TextStyles.titleMediumRegular.copy(color = Palette.TextPrimary)

/** The day summary's clock under the name DaySummaryKt and MotionIndicatorDraw give it. */
typealias FilterConfig = RideTimestampState

/** The same clock as HomeListContent (ClockState) and ComposableItemLambda's day summary (SummaryCallbacks) name it. */
typealias ClockState = RideTimestampState
typealias SummaryCallbacks = RideTimestampState

/**
 * One frame of the summary's clock (SessionKeepAlive's frame callback): the first frame seen is
 * time zero, and progress is the seconds since it.
 */
fun RideTimestampState.onFrame(frameNanos: Long) {
    if (lastUpdate == Long.MIN_VALUE) lastUpdate = frameNanos
    progress.floatValue = ((frameNanos - lastUpdate) / 1e9).toFloat()
}

/** The km counted up to the day's, as the tile's count (stage 0) goes. */
fun liveKmText(motion: Day110.Motion, km: Int, state: RideTimestampState): String =
    motion.round(motion.count(state.progress.floatValue, 0) * km).toString()

fun liveDriveText(motion: Day110.Motion, summary: Day110.Summary, state: RideTimestampState): String =
    DurationLabelAction(0, motion, summary, state).invoke() as String

/** From the day's start to its end, the end counted up from the start (stage 2). */
fun timeRangeText(startMin: Int, motion: Day110.Motion, endMin: Int, state: RideTimestampState): String =
    Day110.clock(startMin) + "\u2013" +
        Day110.clock(startMin + motion.round(motion.count(state.progress.floatValue, 2) * (endMin - startMin)))

fun timeRangeSub(motion: Day110.Motion, summary: Day110.Summary, state: RideTimestampState): String =
    DurationLabelAction(1, motion, summary, state).invoke() as String

fun livePauseText(motion: Day110.Motion, summary: Day110.Summary, state: RideTimestampState): String =
    DurationLabelAction(2, motion, summary, state).invoke() as String

/**
 * "La tua giornata": the day's four tiles (KM, GUIDA, NASTRO, PAUSE), their figures counted up
 * once, on the frames' [clock], until Day110.Motion says all has settled; without [counting] they
 * stand at the day's figures at once.
 */
@Composable
fun daySummary(
    summary: Day110.Summary,
    clock: RideTimestampState = remember(summary) { RideTimestampState() },
    counting: Boolean = true,
    modifier: Modifier = Modifier,
) {
    LaunchedEffect(summary, clock, counting) {
        val settled = Day110.Motion.settled(summary.pauses.size)
        if (!counting) clock.progress.floatValue = settled
        while (clock.progress.floatValue < settled) {
            withFrameNanos { now ->
                clock.onFrame(now)
                clock.progress.floatValue = clock.progress.floatValue.coerceAtMost(settled)
            }
        }
    }
    Column(modifier, verticalArrangement = Arrangement.spacedBy(8.dp)) {
        sectionHeader(title = "La tua giornata", showDivider = false)
        for (row in listOf(listOf(0 to "KM", 1 to "GUIDA"), listOf(2 to "NASTRO", 3 to "PAUSE"))) {
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                for ((index, label) in row) {
                    summaryTile(label, Modifier.weight(1f)) { TileContentBlock(index, Day110.Motion, summary, clock)(this) }
                }
            }
        }
    }
}

@Composable
private fun summaryTile(label: String, modifier: Modifier, content: @Composable ColumnScope.() -> Unit) {
    Surface(
        modifier = modifier,
        shape = RoundedCornerShape(Radii.Card),
        color = Color.White,
        border = BorderStroke(1.dp, Palette.Outline),
    ) {
        Column(Modifier.fillMaxWidth().padding(horizontal = 13.dp, vertical = 12.dp)) {
            Text(label, color = Palette.TextSecondary, style = TextStyles.overlineStyle)
            content()
        }
    }
}
