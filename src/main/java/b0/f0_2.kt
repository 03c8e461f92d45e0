/*
 * R8's name for androidx.compose.foundation.layout.ColumnMeasurePolicy, which Compose keeps to
 * itself; the code only holds it as the MeasurePolicy that it is.
 */
package b0

typealias f0_2 = androidx.compose.ui.layout.MeasurePolicy
