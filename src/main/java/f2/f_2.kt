/* R8's name for androidx.compose.ui.graphics.vector.ImageVector. */
package f2

typealias f_2 = androidx.compose.ui.graphics.vector.ImageVector
