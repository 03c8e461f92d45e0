/*
 * Fills a lazy list with one StopRowContent row per route stop, then one footer item.
 */
package app.map

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.runtime.Composable
import app.drive.MapUiState
import app.ui2.ListAccessor
import it.arriva.pilot.data.RouteData

class StopListLazyContent(
    val routeData: RouteData,
    val config: MapUiState,
    val selectedIndex: Int,
    val fromTime: Long,
    val toTime: Long,
    val items: ArrayList<*>,
) : Function1<LazyListScope, Unit> {
    override fun invoke(scope: LazyListScope) {
        val stops = routeData.stops
        val size = stops.size
        val contentType = ListAccessor(stops, 9)
        val rowContent = StopRowContent(stops, config, selectedIndex, fromTime, toTime, items)
        // Null keys leave rows keyed by position; each row gets its index, while StopRowContent
        // holds the stops, selection, times and items.
        scope.items(
            size,
            null,
            contentType,
            composableLambdaAs<@Composable LazyItemScope.(Int) -> Unit>(2039820996, rowContent))
        // The footer gets flag 0 here, while StopListWithHeaderContent passes 1.
        val footer = StopListFooterContent(routeData, toTime, 0)
        scope.item(
            content = composableLambdaAs<@Composable LazyItemScope.() -> Unit>(1688173220, footer))
    }
}
