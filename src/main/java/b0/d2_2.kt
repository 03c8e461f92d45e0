/*
 * R8's name for androidx.compose.foundation.layout.RowMeasurePolicy, which Compose keeps to
 * itself; the code only holds it as the MeasurePolicy that it is.
 */
package b0

typealias d2_2 = androidx.compose.ui.layout.MeasurePolicy
