/*
 * Draws the body of one summary tile, chosen by mode: distance, drive time, start-to-end time
 * range, or pause time for mode 3 and any other value. Live values come from text helpers that
 * read the ride timestamp state, each wrapped in derivedStateOf and remembered per summary.
 * Frequent timestamp updates therefore recompose a tile only when its formatted string actually
 * changes, while a new summary builds fresh derived state. The subtitles come from Day110 helpers,
 * remembered per summary in the same way.
 */
package app.ui2

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import it.arriva.pilot.data.Day110

class TileContentBlock(
    private val mode: Int,
    private val motion: Day110.Motion,
    private val summary: Day110.Summary,
    private val state: RideTimestampState,
) : (ColumnScope, Composer, Int) -> Unit {
    /** The tile's content as DaySummaryLambda's composable lambdas call it, in the tile's column. */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: ColumnScope, composer: Composer, changed: Int) =
        (@Composable { content(scope) } as (Composer, Int) -> Unit).invoke(composer, 0)

    @Composable
    fun content(scope: ColumnScope) {
        when (mode) {
            0 -> {
                val km = summary.km
                // The number and its km unit share one Row aligned on text baselines, so the
                // smaller unit text sits level with the value despite the different styles.
                Row(Modifier.padding(top = 6.dp)) {
                    if (km != null) {
                        // km is captured non-null here. The text is recomputed when state read by
                        // liveKmText changes, and rebuilt with the new km when summary changes.
                        val kmText = remember(summary) { derivedStateOf { liveKmText(motion, km, state) } }.value
                        // softWrap false with maxLines 1 keeps the value on a single line, so text
                        // that does not fit is clipped instead of wrapping.
                        BasicText(
                            kmText,
                            Modifier.alignByBaseline(),
                            style = tileValueStyle,
                            softWrap = false,
                            maxLines = 1,
                        )
                        Spacer(Modifier.width(3.dp))
                        BasicText(
                            "km",
                            Modifier.alignByBaseline(),
                            style = tileUnitStyle,
                            softWrap = false,
                            maxLines = 1,
                        )
                    } else {
                        // Without a distance the row shows only a dash and no unit, but the km
                        // subtitle below is still drawn.
                        BasicText("—", style = tileValueStyle, maxLines = 1)
                    }
                }
                BasicText(
                    remember(summary) { Day110.kmSub(summary) },
                    Modifier.padding(top = 2.dp),
                    style = tileSubStyle,
                )
            }
            1 -> {
                // Drive time has no missing-value branch; liveDriveText gets the whole summary and
                // formats whatever it holds.
                val driveText = remember(summary) { derivedStateOf { liveDriveText(motion, summary, state) } }.value
                BasicText(
                    driveText,
                    Modifier.padding(top = 6.dp),
                    style = tileValueStyle,
                    softWrap = false,
                    maxLines = 1,
                )
                BasicText(
                    remember(summary) { Day110.driveSub(summary) },
                    Modifier.padding(top = 2.dp),
                    style = tileSubStyle,
                )
            }
            2 -> {
                val startMin = summary.startMin
                val endMin = summary.endMin
                // The range needs both ends. If either one is null, a single dash replaces the
                // range and the subtitle is left out.
                if (startMin != null && endMin != null) {
                    val rangeText = remember(summary) {
                        derivedStateOf { timeRangeText(startMin, motion, endMin, state) }
                    }.value
                    // The range uses its own time style and extra padding above and below, unlike
                    // the value lines of the other modes.
                    BasicText(
                        rangeText,
                        Modifier.padding(top = 9.dp, bottom = 4.dp),
                        style = tileTimeStyle,
                        softWrap = false,
                        maxLines = 1,
                    )
                    // The subtitle here is live as well, derived from motion, summary and state,
                    // while the other modes use static Day110 subtitles.
                    val rangeSub = remember(summary) { derivedStateOf { timeRangeSub(motion, summary, state) } }.value
                    BasicText(rangeSub, Modifier.padding(top = 2.dp), style = tileSubStyle)
                } else {
                    BasicText(
                        "—",
                        Modifier.padding(top = 9.dp, bottom = 4.dp),
                        style = tileTimeStyle,
                        maxLines = 1,
                    )
                }
            }
            else -> {
                // Pause time covers mode 3 and any other mode value, and follows the same
                // value-then-subtitle pattern as drive time.
                val pauseText = remember(summary) { derivedStateOf { livePauseText(motion, summary, state) } }.value
                BasicText(
                    pauseText,
                    Modifier.padding(top = 6.dp),
                    style = tileValueStyle,
                    softWrap = false,
                    maxLines = 1,
                )
                BasicText(
                    remember(summary) { Day110.pauseSub(summary) },
                    Modifier.padding(top = 2.dp),
                    style = tileSubStyle,
                )
            }
        }
    }
}
