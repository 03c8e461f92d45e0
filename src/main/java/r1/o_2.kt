/* R8's name for androidx.compose.ui.Modifier. */
package r1

typealias o_2 = androidx.compose.ui.Modifier
