/* R8's name for androidx.compose.ui.Alignment. */
package r1

typealias g_2 = androidx.compose.ui.Alignment
