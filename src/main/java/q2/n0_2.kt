/* R8's name for androidx.compose.ui.layout.MeasurePolicy. */
package q2

typealias n0_2 = androidx.compose.ui.layout.MeasurePolicy
