package routes

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.ui.graphics.Color
import android.view.View
import app.drive.DriveViewModel
import app.drive.MapUiState
import app.map.RouteStopsContent
import app.map.StopListLazyContent
import app.theme.AppColors
import it.arriva.pilot.data.RouteData

/*
 * The route screen's names for its parts: the details section's stop list (StopListLazyContent),
 * the sheet's content (RouteStopsContent) with its colours packed as those classes take them, and
 * the system bars' look while the details show.
 */

/** The details section's stop list: one row per stop, then the cameras' caption. */
fun StopListContent(data: RouteData, ui: MapUiState, stopCount: Int, titleColor: Color, subtitleColor: Color, times: ArrayList<*>) =
    StopListLazyContent(data, ui, stopCount, titleColor.value.toLong(), subtitleColor.value.toLong(), times)

/** The sheet's content: header, hint, the stops (long-press one to make it the next) and "Termina la guida". */
fun RouteSheetContent(
    subtitleColor: Color, dark: Boolean, colors: AppColors, listState: LazyListState, route: RouteData, ui: MapUiState,
    stopCount: Int, view: View, vm: DriveViewModel, titleColor: Color, times: ArrayList<*>, isUrban: Boolean,
    onClose: () -> Unit, hasEstimatedTimes: Boolean, onEnd: () -> Unit,
) = RouteStopsContent(
    subtitleColor.value.toLong(), dark, colors, listState, route, ui, stopCount, view, vm, titleColor.value.toLong(), times,
    isUrban, onClose, hasEstimatedTimes, onEnd,
)

/**
 * Whether the system bars take light icons (SheetChrome.SystemBarsEffect): kind 1, the route
 * details, over the dark theme or while the splash still shows, as onChromeChanged rules for the
 * app's other screens.
 */
class SystemBarsAction(private val dark: Boolean, private val ui: MapUiState, private val kind: Int) : () -> Boolean {
    override fun invoke(): Boolean = when (kind) {
        1 -> dark || !ui.setup.splashSeen
        else -> throw IllegalArgumentException("SystemBarsAction kind $kind")
    }
}
