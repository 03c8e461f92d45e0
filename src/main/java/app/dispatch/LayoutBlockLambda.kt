/*
 * Bundles everything needed to place children after measuring into one function object that a
 * layout receiver invokes. Kind 0 places a single box child using the box policy's alignment. Kind
 * 1 walks an array of row or column children, placing each at a precomputed main-axis position and
 * a computed cross-axis offset. Each public constructor fixes the kind, so the stored fields
 * always have the types that invoke casts them to.
 */
package app.dispatch

import app.receiver.LayoutReceiver
import app.receiver.MeasurableChild
import app.receiver.MeasuredChild
import app.receiver.MeasuringScope

/**
 * Fields are untyped so that one class can serve both layouts; kind selects which casts invoke
 * applies, and a kind paired with fields of the other shape fails with ClassCastException.
 */
class LayoutBlockLambda private constructor(
    val kind: Int,
    val items: Any?,
    val policy: Any?,
    val scope: MeasuringScope,
    val width: Int,
    val height: Int,
    val extra: Any?,
) : (Any?) -> Any? {

    constructor(
        items: MeasuredChild,
        policy: MeasurableChild,
        scope: MeasuringScope,
        width: Int,
        height: Int,
        extra: BoxPolicy,
    ) : this(0, items, policy, scope, width, height, extra)

    /**
     * The argument is the layout receiver doing the placing, and every branch returns Unit once
     * placement is finished.
     */
    override fun invoke(o: Any?): Any? {
        when (kind) {
            0 -> {
                val child = items as MeasuredChild
                val measurable = policy as MeasurableChild
                val boxPolicy = extra as BoxPolicy
                val receiver = o as LayoutReceiver
                val layoutDirection = scope.layoutDirection
                val alignment = boxPolicy.alignment
                // The stored width and height go to BoxPlacement together with the scope's layout
                // direction, so the alignment can be resolved against both.
                BoxPlacement.placeChild(receiver, child, measurable, layoutDirection, width, height, alignment)
                return Unit
            }
            else -> {
                @Suppress("UNCHECKED_CAST")
                val children = items as Array<MeasuredChild?>
                val rowColumn = policy as RowColumnPolicy
                val positions = extra as IntArray
                val receiver = o as LayoutReceiver
                var index = 0
                // positions is indexed in step with children, so it must have at least as many
                // entries as the array; a null child throws at the !! below.
                for (item in children) {
                    val next = index + 1
                    val child = item!!
                    val data = child.parentData()
                    val rowColumnData = if (data is RowColumnData) data else null
                    val layoutDirection = scope.layoutDirection
                    val crossAxis = rowColumnData?.crossAxis
                    val space = width
                    // The child's own cross-axis rule wins over the policy's default alignment.
                    LayoutReceiver.place(
                        receiver,
                        child,
                        crossAxis?.offsetOf(space, child.width, layoutDirection, child, height)
                            ?: rowColumn.crossAlignment.align(child.width, space, layoutDirection),
                        positions[index],
                    )
                    index = next
                }
                return Unit
            }
        }
    }

    constructor(
        items: Array<MeasuredChild?>,
        policy: RowColumnPolicy,
        width: Int,
        height: Int,
        scope: MeasuringScope,
        extra: IntArray,
    ) : this(1, items, policy, scope, width, height, extra)
}
