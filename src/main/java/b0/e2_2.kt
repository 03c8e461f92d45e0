/* R8's name for androidx.compose.foundation.layout.RowScope. */
package b0

typealias e2_2 = androidx.compose.foundation.layout.RowScope
