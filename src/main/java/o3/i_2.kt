/*
 * R8's name for androidx.compose.ui.text.style.LineHeightStyle: i_2(alignment, trim, mode) with
 * the alignment's top ratio and the trim and mode as their int values.
 */
package o3

import androidx.compose.ui.text.style.LineHeightStyle

typealias i_2 = LineHeightStyle

fun i_2(alignment: Float, trim: Int, mode: Int): LineHeightStyle =
    LineHeightStyle(alignmentOf(alignment), trimOf(trim), modeOf(mode))

private fun alignmentOf(topRatio: Float): LineHeightStyle.Alignment = when (topRatio) {
    0f -> LineHeightStyle.Alignment.Top
    0.5f -> LineHeightStyle.Alignment.Center
    1f -> LineHeightStyle.Alignment.Bottom
    else -> LineHeightStyle.Alignment.Proportional
}

/** Trim: bit 0 trims the first line's top, bit 4 the last line's bottom. */
private fun trimOf(value: Int): LineHeightStyle.Trim = when (value) {
    1 -> LineHeightStyle.Trim.FirstLineTop
    16 -> LineHeightStyle.Trim.LastLineBottom
    17 -> LineHeightStyle.Trim.Both
    else -> LineHeightStyle.Trim.None
}

private fun modeOf(value: Int): LineHeightStyle.Mode = when (value) {
    1 -> LineHeightStyle.Mode.Minimum
    else -> LineHeightStyle.Mode.Fixed
}
