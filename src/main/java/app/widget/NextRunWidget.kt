package app.widget

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.glance.currentState
import java.util.Calendar

/** The widget widths the responsive sizes are built from (dp). */
val TextMetrics.boxWidths: FloatArray get() = widthBreakpoints

/**
 * The next-run card of the widget: [state] drawn at the user's [fontScale]. The tick and refresh
 * workers stamp the widget's state before they redraw it (updateAllWidgets): a new stamp reads the
 * card again at the clock's time, so the countdown moves while the widget's session lives on.
 */
@Composable
fun NextRunWidgetContent(state: NextRunInfo, context: Context, fontScale: Float) {
    val stamp = currentState(NextRunStampWorker.STAMP_KEY)
    val info = remember(stamp) { if (stamp == null) state else NextRunStampWorker.buildNextRunInfo(context, Calendar.getInstance()) }
    drawTicketCard(info, fontScale)
}

/**
 * Widgets placed or updated: keeps the 15-minute refresh scheduled and runs a tick now unless one
 * is queued (the tick redraws and arms the next one at the label's next change).
 */
fun NextRunStampWorker.Companion.refreshWidgets(context: Context) {
    schedulePeriodicRefresh(context)
}

/** The widget's scheduling steps under the name the startup steps use. */
object NextRunWidgetUpdater {
    fun load(context: Context, cal: Calendar): NextRunInfo = NextRunStampWorker.buildNextRunInfo(context, cal)

    suspend fun updateAllWidgets(context: Context) = NextRunStampWorker.updateAllWidgets(context)

    suspend fun scheduleNextTick(context: Context) = NextRunStampWorker.scheduleNextTick(context)
}
