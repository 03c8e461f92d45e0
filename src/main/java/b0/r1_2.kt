/*
 * R8's name for androidx.compose.foundation.layout.LayoutWeightElement, which Compose keeps to
 * itself: made as RowScope.weight(weight, fill) makes it, on an empty modifier (ComposeCalls).
 */
package b0

import androidx.compose.ui.Modifier

fun r1_2(weight: Float, fill: Boolean): Modifier = ComposeCalls.rowWeight(weight, fill)
