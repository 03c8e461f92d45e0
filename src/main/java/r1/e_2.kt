/* R8's name for androidx.compose.ui.Alignment.Horizontal. */
package r1

typealias e_2 = androidx.compose.ui.Alignment.Horizontal
