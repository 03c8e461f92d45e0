package app.ui2

import androidx.compose.ui.layout.FirstBaseline
import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.MeasureResult
import androidx.compose.ui.layout.MeasureScope
import androidx.compose.ui.unit.Constraints
import kotlin.math.roundToInt

/** Places the content so that its alignment line lands at a height derived from [widthFraction] and
 *  [offsetBias] (both scaled by density); content without that line is centered vertically. */
class CenteredLayoutMeasure(private val widthFraction: Float, private val offsetBias: Float) : Function3<MeasureScope, Measurable, Constraints, MeasureResult> {
    override fun invoke(measureScope: MeasureScope, measurable: Measurable, constraints: Constraints): MeasureResult {
        // The child is measured with no height limit, so its own height and baseline are known
        // before the final box height is chosen.
        val infiniteHeight = measurable.measure(constraints.copy(minHeight = 0, maxHeight = Int.MAX_VALUE))
        val constrainedHeight = if (constraints.hasBoundedHeight) constraints.maxHeight else infiniteHeight.height
        // With no FirstBaseline this holds Integer.MIN_VALUE, which selects the plain centering
        // branch below.
        val baseline = infiniteHeight.get(FirstBaseline)
        // Example: widthFraction 20 at density 2 adds 14.3, box height 100 adds 50, baseline 40
        // subtracts 40, giving 24.3; offsetBias 1 then adds 2, so the child is placed at y = 26.
        val centerShift: Float = (widthFraction * 0.715f * measureScope.density) / 2.0f + constrainedHeight / 2.0f - baseline
        val bias: Int
        if (baseline == Integer.MIN_VALUE) {
            // Box 100 high with a 60-high child gives 20, so the child sits centered.
            bias = (constrainedHeight - infiniteHeight.height) / 2
        } else {
            bias = (centerShift + offsetBias * measureScope.density).roundToInt()
        }
        return measureScope.layout(infiniteHeight.width, constrainedHeight, emptyMap()) {
            infiniteHeight.placeRelative(0, bias)
        }
    }
}
