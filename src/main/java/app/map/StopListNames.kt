package app.map

/** The stop lists' names for a plain stop row and for the footer under the stops (the cameras' caption). */
typealias StopRowContent = StopListItemContent

typealias StopListFooterContent = RouteListItem

/**
 * The stop lists' row and footer lambdas as the composable function type the list takes: the
 * runtime's lambda implements every arity, which a cast to one function type would check against
 * the first it finds.
 */
@Suppress("UNCHECKED_CAST")
internal fun <T> composableLambdaAs(key: Int, block: Any): T = androidx.compose.runtime.internal.composableLambdaInstance(key, true, block) as T
