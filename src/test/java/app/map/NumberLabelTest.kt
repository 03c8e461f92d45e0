/*
 * Renders NumberLabel for one number inside a Robolectric activity and checks what it shows
 * through Compose semantics, not through views. show builds and sets up the activity, composes the
 * label, idles the main looper, and finds the Compose root by walking the view tree. collect then
 * walks the unmerged semantics tree and pairs each text node's string with the font size its text
 * layout reports. Each test compares the whole list, so the label must produce exactly one text
 * node.
 */
package app.map

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.sp
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * NumberLabel's body, run by the Compose runtime in an activity: what it shows is read from the
 * semantics tree (the text) and from the text layout the Text node reports (its style's size).
 */
@RunWith(RobolectricTestRunner::class)
class NumberLabelTest {

    /** The shown text and font size of every text node of the composition. */
    private fun show(number: Int): List<Pair<String, Float>> {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        // The label's returned body is invoked directly with the current composer, so the test
        // composes it without wrapping it in another composable.
        activity.setContent { NumberLabel(number).invoke(currentComposer, 0) }
        // Composition and layout are posted to the main looper, so the semantics tree is empty
        // until the looper is idled.
        shadowOf(Looper.getMainLooper()).idle()
        val root = findRoot(activity.window.decorView) ?: error("no Compose root in the view tree")
        val shown = mutableListOf<Pair<String, Float>>()
        // The unmerged tree keeps each Text node separate instead of folding it into a parent, so
        // every shown string is listed on its own.
        collect(root.semanticsOwner.unmergedRootSemanticsNode, shown)
        return shown
    }

    /**
     * Depth-first search that returns the first view implementing RootForTest, or null if the
     * subtree has none.
     */
    private fun findRoot(view: View): RootForTest? {
        if (view is RootForTest) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) findRoot(view.getChildAt(i))?.let { return it }
        }
        return null
    }

    /**
     * Visits nodes in pre-order, so the list follows the tree order from the root down.
     */
    private fun collect(node: SemanticsNode, out: MutableList<Pair<String, Float>>) {
        val text = node.config.getOrNull(SemanticsProperties.Text)
        if (text != null) {
            val layouts = mutableListOf<TextLayoutResult>()
            // The GetTextLayoutResult action appends the node's current layout to the list it is
            // given; a node without that action leaves the list empty.
            node.config.getOrNull(SemanticsActions.GetTextLayoutResult)?.action?.invoke(layouts)
            // Text parts are joined with no separator. The size is the raw sp value, so
            // 19.sp.value is 19f; -1 marks a node that reported no layout and makes the assertion
            // fail.
            out += text.joinToString("") { it.text } to (layouts.firstOrNull()?.layoutInput?.style?.fontSize?.value ?: -1f)
        }
        node.children.forEach { collect(it, out) }
    }

    @Test
    fun showsTheNumberInTheFootnoteStyle() {
        assertEquals(listOf("42" to 19.sp.value), show(42))
    }

    @Test
    fun numbersFromOneHundredUseTheSmallerStyleWithoutGrouping() {
        // One thousand is shown as the four digits "1000" with no separator, and at 15 sp rather
        // than the 19 sp used for 42.
        assertEquals(listOf("1000" to 15.sp.value), show(1000))
    }
}
