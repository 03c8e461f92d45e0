package app.widget

import android.content.Context
import androidx.compose.runtime.Composable
import java.util.Calendar

/** The widget widths the responsive sizes are built from (dp). */
val TextMetrics.boxWidths: FloatArray get() = widthBreakpoints

/**
 * The next-run card of the widget: [state] drawn at the user's [fontScale].
 */
@Composable
fun NextRunWidgetContent(state: NextRunInfo, context: Context, fontScale: Float) {
    drawTicketCard(state, fontScale)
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
