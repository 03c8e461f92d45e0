/* R8's name for androidx.compose.foundation.layout.ColumnScope. */
package b0

typealias g0_2 = androidx.compose.foundation.layout.ColumnScope
