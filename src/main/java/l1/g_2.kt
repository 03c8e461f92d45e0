/* R8's name for androidx.compose.runtime.internal.ComposableLambda (a composable lambda object). */
package l1

typealias g_2 = androidx.compose.runtime.internal.ComposableLambda
