package app.map

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.dp

// Measures the first child as a card whose width is limited by the edge and inset spacing,
// then fills the incoming constraints and leaves placement to CardPlacer.
class PaddedMeasurePolicy(val compact: Boolean, val padding: Int?) : MeasurePolicy {
    /**
     * Card width is limited by both the full width and half the width. With maxWidth 1000, edgeGap
     * 20, sideExtra 30, extraTop 56 and safeExtra 0, the result is min(950, 424) = 424.
     */
    override fun MeasureScope.measure(measurables: List<Measurable>, constraints: Constraints): MeasureResult {
        val edgeGap = LambdaWrapper.edgeGap.roundToPx()
        val extraTop = if (compact) 40.dp.roundToPx() else 56.dp.roundToPx()
        val maxWidth = constraints.maxWidth
        val sideExtra = LambdaWrapper.sideExtra.roundToPx()
        val safeExtra = if (compact) 0 else LambdaWrapper.safeExtra.roundToPx()
        val cardWidth = Math.min(maxWidth - edgeGap - sideExtra, maxWidth / 2 - extraTop - safeExtra - edgeGap)
        // Compose Constraints rejects a negative maxWidth, so narrow layouts clamp the card width
        // to zero.
        val safeCardWidth = if (cardWidth < 0) 0 else cardWidth
        // With no children, CardPlacer receives a null placeable.
        val first = measurables.firstOrNull()
        val cardPlaceable = first?.measure(Constraints(maxWidth = safeCardWidth))
        val w = constraints.maxWidth
        val hgt = constraints.maxHeight
        val contents = CardPlacer(cardPlaceable, compact, padding, edgeGap, constraints)
        return layout(w, hgt, emptyMap(), contents)
    }
}
