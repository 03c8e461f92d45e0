/*
 * Publishes scroll semantics for a pager. It sets the container flag, the scroll-by and
 * scroll-to-index actions, and the collection info from pagerState. The axis range goes under the
 * vertical or horizontal key depending on orientation. A ScrollTo action is added only when
 * enableScrollCallback was true when initScrollAxis last ran.
 */
package app.lazy2

import app.node.SemanticsProvider
import app.scroll.ScrollOrientation
import app.semantics.ActionWrapper
import app.semantics.AxisRange
import app.semantics.SemanticsAction
import app.semantics.SemanticsActionKeys
import app.semantics.SemanticsKeys
import app.semantics.SemanticsScope
import query.spec.ModifierNode

class ScrollSemanticsNode(
    private var coroutineScope: () -> Any?,
    var pagerState: PagerController,
    private var orientation: ScrollOrientation,
    private var enableScrollCallback: Boolean,
) : ModifierNode(), SemanticsProvider {
    override fun isTransparent(): Boolean =
        false

    override fun applySemantics(scope: SemanticsScope) {
        scope.set(SemanticsKeys.IsContainer, true)
        scope.set(SemanticsKeys.ScrollByIndex, scrollByAction)
        if (orientation == ScrollOrientation.Vertical) {
            scope.set(SemanticsKeys.VerticalScrollAxisRange, scrollAxisRange)
        } else {
            scope.set(SemanticsKeys.HorizontalScrollAxisRange, scrollAxisRange)
        }
        scrollToAction?.let { scrollToAction ->
            scope.set(SemanticsActionKeys.ScrollTo, SemanticsAction(null, scrollToAction))
        }
        // A new ScrollToIndex lambda is built on every applySemantics call, unlike the stored
        // scroll actions.
        val scrollToIndexAction = SemanticsLambda(this, 2)
        scope.set(SemanticsActionKeys.ScrollToIndex, SemanticsAction(null, ActionWrapper(2, scrollToIndexAction)))
        scope.set(SemanticsKeys.CollectionInfo, pagerState.collectionInfo())
    }

    lateinit var scrollAxisRange: AxisRange
    private var scrollToAction: ScrollLambda? = null
    val scrollByAction = ScrollLambda(this, 0)

    /**
     * Runs after the scrollToAction initializer above, so the value set by initScrollAxis is not
     * overwritten with null; scrollAxisRange must be assigned before applySemantics reads it.
     */
    init {
        initScrollAxis()
    }

    fun initScrollAxis() {
        scrollAxisRange = AxisRange(
            SemanticsLambda(this, 0),
            SemanticsLambda(this, 1),
        )
        scrollToAction = if (enableScrollCallback) {
            ScrollLambda(this, 1)
        } else {
            null
        }
    }
}
