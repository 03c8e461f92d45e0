/*
 * Fills a lazy list with a leading item keyed "n" built from runs and the day and run selection
 * states. Then for each (day, runs) pair it adds a header keyed "d-<day>" followed by one item per
 * run. entry.first is cast to String and entry.second to List, so any other types throw
 * ClassCastException.
 */
package app.ui2

import app.collections.ItemStyle
import app.drive.DayRunsLambda
import app.guidance.MapStyleLambda
import app.theme.AppColors

class DayListContent(
    private val days: List<Pair<*, *>>,
    private val runs: List<*>,
    private val selectedDay: b1.k1_2<Int>,
    private val selectedRun: b1.k1_2<Int>,
    private val formatter: AppColors,
    private val menuState: ItemStyle,
    private val hourState: b1.k1_2<Int>,
) : Function1<d0.j_2, Unit> {

    override fun invoke(lazyList: d0.j_2) {
        d0.j_2.n(
            lazyList,
            "n",
            l1.g_2(-1749388292, true, ListSectionLambda(runs, selectedDay, selectedRun, 1)),
            2
        )
        for (entry in days) {
            val dayKey = entry.first as String
            val dayRuns = entry.second as List<*>
            // The "d-" prefix keeps header keys apart from the fixed "n" key, even for a day named
            // "n".
            val dayKey2: String = "d-$dayKey"
            val itemLambda91 = l1.g_2(
                -2047432527,
                true,
                DayRunsLambda(
                    1,
                    dayRuns,
                    formatter
                )
            )
            val intervals = lazyList.b
            // Remember the position at which this day's header is inserted
            val headerIndexes = lazyList.c ?: q.u_2().also { lazyList.c = it }
            // intervals.b is read before m adds the header, so the recorded position and d0.i_2
            // both see the state from before this header.
            headerIndexes.a(intervals.b)
            val composableLambda = d0.i_2(itemLambda91, intervals.b)
            lazyList.m(
                dayKey2,
                l1.g_2(
                    -1588696110,
                    true,
                    composableLambda
                )
            )

            // Adds dayRuns.size items in one call. A day with no runs still gets its header, and
            // zero items are added here.
            lazyList.o(
                dayRuns.size,
                b1.y0_2(4, MapStyleLambda(19), dayRuns),
                ListAccessor(dayRuns, 2),
                l1.g_2(
                    802480018,
                    true,
                    StopItemsLambda(
                        dayRuns,
                        menuState,
                        hourState,
                        2
                    )
                )
            )
        }
    }
}
