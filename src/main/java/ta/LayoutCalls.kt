/*
 * Glance's Column and Row as ta.m_2.c and y8.g_2.c hand them on: Kotlin, because the library
 * functions take value-class alignments (their JVM names are mangled), so Java cannot call them
 * by name. The alignments come as the ints the compiled callers pass (0 Top/Start, 1 centre,
 * 2 Bottom/End); bit n of [defaults] leaves parameter n (modifier, horizontal or vertical
 * alignment) at its default.
 */
package ta

import androidx.compose.runtime.Composable
import androidx.glance.GlanceModifier
import androidx.glance.layout.Alignment
import androidx.glance.layout.Column
import androidx.glance.layout.ColumnScope
import androidx.glance.layout.Row
import androidx.glance.layout.RowScope

private fun vertical(value: Int): Alignment.Vertical = when (value) {
    1 -> Alignment.CenterVertically
    2 -> Alignment.Bottom
    else -> Alignment.Top
}

private fun horizontal(value: Int): Alignment.Horizontal = when (value) {
    1 -> Alignment.CenterHorizontally
    2 -> Alignment.End
    else -> Alignment.Start
}

/** Column(modifier, horizontalAlignment, content); the vertical alignment stays Top. */
@Composable
fun glanceColumn(modifier: GlanceModifier, horizontalAlignment: Int, content: @Composable ColumnScope.() -> Unit, defaults: Int) {
    Column(
        modifier = if (defaults and 1 != 0) GlanceModifier else modifier,
        horizontalAlignment = if (defaults and 4 != 0) Alignment.Start else horizontal(horizontalAlignment),
        content = content,
    )
}

/** Row(modifier, verticalAlignment, content); the horizontal alignment stays Start. */
@Composable
fun glanceRow(modifier: GlanceModifier, verticalAlignment: Int, content: @Composable RowScope.() -> Unit, defaults: Int) {
    Row(
        modifier = if (defaults and 1 != 0) GlanceModifier else modifier,
        verticalAlignment = if (defaults and 4 != 0) Alignment.Top else vertical(verticalAlignment),
        content = content,
    )
}
