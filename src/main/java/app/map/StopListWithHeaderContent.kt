/*
 * Fills a lazy list with one InteractiveStopRowContent row per stop, then a footer. Unlike
 * StopListLazyContent, these rows also get listState, the View and the DriveViewModel.
 */
package app.map

import android.view.View
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import app.drive.DriveViewModel
import app.drive.MapUiState
import app.ui2.ListAccessor
import it.arriva.pilot.data.RouteData

class StopListWithHeaderContent(
    val routeData: RouteData,
    val config: MapUiState,
    val selectedIndex: Int,
    val listState: p8.e_2,
    val view: View,
    val viewModel: DriveViewModel,
    val fromTime: Long,
    val toTime: Long,
    val items: ArrayList<*>,
) : Function1<LazyListScope, Unit> {

    override fun invoke(intervals: LazyListScope) {
        val stops = routeData.stops
        val size = stops.size
        val contentType = ListAccessor(stops, 10)
        val content = InteractiveStopRowContent(
            stops,
            config,
            selectedIndex,
            listState,
            view,
            viewModel,
            fromTime,
            toTime,
            items
        )
        // Rows use null keys, so they are tracked by position. They share the lambda key
        // 2039820996 with StopListLazyContent's rows.
        intervals.items(
            size,
            null,
            contentType,
            composableLambdaAs<@Composable LazyItemScope.(Int) -> Unit>(2039820996, content)
        )
        // The footer gets flag 1 and its own lambda key, where StopListLazyContent passes 0.
        val footer = StopListFooterContent(routeData,
            toTime,
            1)
        intervals.item(
            content = composableLambdaAs<@Composable LazyItemScope.() -> Unit>(597640239, footer)
        )
    }
}
