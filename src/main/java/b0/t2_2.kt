/*
 * R8's name for androidx.compose.foundation.layout.WithAlignmentLineElement, which Compose keeps
 * to itself: made as RowScope.alignBy(alignmentLine) makes it, on an empty modifier (ComposeCalls).
 */
package b0

import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.HorizontalAlignmentLine

fun t2_2(alignmentLine: HorizontalAlignmentLine): Modifier = ComposeCalls.rowAlignBy(alignmentLine)
