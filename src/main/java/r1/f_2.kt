/* R8's name for androidx.compose.ui.Alignment.Vertical. */
package r1

typealias f_2 = androidx.compose.ui.Alignment.Vertical
