/*
 * Turns routes grouped under string keys into lazy-list content: for each group it passes a key of
 * "h-" plus the group key, with a ComposableItemLambda, to the scope's n call, then passes the
 * group's size, accessors and a RouteCodeItemContent to the scope's o call. The class acts as a
 * function object that receives the scope as its argument.
 */
package app.ui2

import androidx.compose.runtime.MutableState
import app.guidance.MapStyleLambda
import app.pages.ComposableItemLambda
import app.theme.AppColors

// Mode 0 fills the lazy list with grouped items (mode 1, animation-core's animation frame, is the
// library's own and dropped: see the README).
class ListContentRenderer private constructor(
    private val mode: Int,
    private val groupedRoutes: Map<String, List<Any?>>?,
    private val colors: AppColors?,
    private val dpScale: Float,
    private val listState: w1.l_2?,
    private val routesQueryState: MutableState<Boolean>?,
) : (Any?) -> Any? {

    /**
     * Mode 0 uses the list fields.
     */
    constructor(
        groupedRoutes: Map<String, List<Any?>>,
        colors: AppColors,
        dpScale: Float,
        listState: w1.l_2,
        routesQueryState: MutableState<Boolean>
    ) : this(0, groupedRoutes, colors, dpScale, listState, routesQueryState)

    override fun invoke(arg: Any?): Any? {
        when (mode) {
            0 -> {
                // The argument must be a d0.j_2; any other value throws ClassCastException here.
                val scope = arg as d0.j_2
                val groupedRoutes = groupedRoutes!!
                // first() throws NoSuchElementException on an empty map, so mode 0 needs at least
                // one group; the same first key goes to every group's ComposableItemLambda.
                val displayorder = groupedRoutes.keys.first()
                groupedRoutes.forEach { (typeKey, items) ->
                    d0.j_2.n(
                        scope,
                        "h-$typeKey",
                        l1.g_2(645874925, true, ComposableItemLambda(typeKey, displayorder, colors!!, items, 1)),
                        2
                    )
                    // Each group's item count is items.size, so an empty group adds no route items
                    // after its keyed entry.
                    scope.o(
                        items.size,
                        b1.y0_2(3, MapStyleLambda(8), items),
                        ListAccessor(items, 1),
                        l1.g_2(802480018, true, RouteCodeItemContent(items, dpScale, listState!!, routesQueryState!!))
                    )
                }
            }
        }
        // Any other mode does nothing and still returns Unit.
        return Unit
    }
}
