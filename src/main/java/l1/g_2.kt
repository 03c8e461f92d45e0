/* R8's name for androidx.compose.runtime.internal.ComposableLambda (a composable lambda object). */
package l1

import androidx.compose.runtime.internal.composableLambdaInstance

typealias g_2 = androidx.compose.runtime.internal.ComposableLambda

/** ComposableLambdaImpl's constructor as compiled callers call it: the lambda object for [block] under [key]. */
fun g_2(key: Int, tracked: Boolean, block: Any): g_2 = composableLambdaInstance(key, tracked, block)
