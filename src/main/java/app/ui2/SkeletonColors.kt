package app.ui2

import androidx.compose.ui.graphics.Color

/** The skeleton rows' sweep colour as the compiled RouteSummary reads it, the colours packed. */
object SkeletonColors {
    /** [shimmerColor] at [at] while the sweep is at [phase], from [base] to [highlight]. */
    @JvmStatic
    fun shimmerColor(phase: Float, base: Long, highlight: Long, at: Float): Long =
        shimmerColor(phase, Color(base.toULong()), Color(highlight.toULong()), at).value.toLong()
}
