package app.ui2

import androidx.compose.runtime.MutableState
import app.guidance.MapStyleLambda
import app.pages.ComposableItemLambda
import app.theme.AppColors
import kotlin.jvm.internal.z_2

// Mode 0 fills the lazy list with grouped items; mode 1 runs an animation frame.
class ListContentRenderer private constructor(
    private val mode: Int,
    private val groupedRoutes: Map<String, List<Any?>>?,
    private val colors: AppColors?,
    private val dpScale: Float,
    private val listState: w1.l_2?,
    private val routesQueryState: MutableState<Boolean>?,
    private val animationScopeRef: z_2?,
    private val animation: t.e_2?,
    private val animationState: t.i_2?,
    private val onFrame: ((Any?) -> Any?)?
) : (Any?) -> Any? {

    /**
     * Mode 0 uses only the list fields, and the animation fields stay null.
     */
    constructor(
        groupedRoutes: Map<String, List<Any?>>,
        colors: AppColors,
        dpScale: Float,
        listState: w1.l_2,
        routesQueryState: MutableState<Boolean>
    ) : this(0, groupedRoutes, colors, dpScale, listState, routesQueryState, null, null, null, null)

    /**
     * Mode 1 uses only the animation fields; each mode force-unwraps just its own fields with !!.
     */
    constructor(
        animationScopeRef: z_2,
        dpScale: Float,
        animation: t.e_2,
        animationState: t.i_2,
        onFrame: (Any?) -> Any?
    ) : this(1, null, null, dpScale, null, null, animationScopeRef, animation, animationState, onFrame)

    override fun invoke(arg: Any?): Any? {
        when (mode) {
            0 -> {
                // In mode 0 the argument must be the list scope, or the cast throws.
                val scope = arg as d0.j_2
                val groupedRoutes = groupedRoutes!!
                // An empty map throws here, because first() needs at least one key.
                val displayorder = groupedRoutes.keys.first()
                // Each group adds one header, keyed "h-" plus its type key, followed by one row
                // per item.
                groupedRoutes.forEach { (typeKey, items) ->
                    d0.j_2.n(
                        scope,
                        "h-$typeKey",
                        l1.g_2(645874925, true, ComposableItemLambda(typeKey, displayorder, colors!!, items, 1)),
                        2
                    )
                    scope.o(
                        items.size,
                        b1.y0_2(3, MapStyleLambda(8), items),
                        ListAccessor(items, 1),
                        l1.g_2(802480018, true, RouteCodeItemContent(items, dpScale, listState!!, routesQueryState!!))
                    )
                }
            }
            else -> {
                // In mode 1 the argument must be a Long frame time; anything else throws
                // ClassCastException.
                val frameTime = arg as Long
                t.c_2.l(
                    animationScopeRef!!.d!! as t.g_2,
                    frameTime,
                    dpScale,
                    animation!!,
                    animationState!!,
                    onFrame!!
                )
            }
        }
        return Unit
    }
}
