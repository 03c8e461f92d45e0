@file:JvmName("DaySummaryKt")
@file:JvmMultifileClass

package app.ui2

import androidx.compose.ui.text.TextStyle
import app.dispatch.SwitchLambda2
import app.recompose.DispatchLambda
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
 * One frame of the summary's clock (SessionKeepAlive's frame callback), SwitchLambda2 kind 26: the
 * first frame seen is time zero, and progress is the seconds since it.
 */
fun RideTimestampState.onFrame(frameNanos: Long) {
    SwitchLambda2(26, this).invoke(frameNanos)
}

/** The km counted up to the day's, as the tile's count (stage 0) goes: DispatchLambda kind 8. */
fun liveKmText(motion: Day110.Motion, km: Int, state: RideTimestampState): String =
    DispatchLambda(motion, km, state, 8).invoke() as String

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
