/*
 * Each test sets composable content on a ComponentActivity under Robolectric and idles the main
 * looper so composition and layout run. It then finds the Compose root in the view tree and walks
 * that root's unmerged semantics tree, recording each text node's joined string with the colour
 * and font size of its laid-out style. The tests compare those records against the night and day
 * caution colours, and check that a colour set passed as override wins over the chosen mode.
 */
package app.ui2

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.TextLayoutResult
import app.theme.AppTheme
import app.theme.ColorTokens
import app.theme.ThemeMode
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The shared components under the app's theme, run by the Compose runtime in an activity: the
 * text each shows and the colour and size it is laid out in, read from the semantics tree.
 */
@RunWith(RobolectricTestRunner::class)
class ThemedComponentsTest {

    /**
     * One text node as drawn: size is the font size's raw value, so 13f stands for 13sp.
     */
    private data class Shown(val text: String, val color: Color, val size: Float)

    private fun show(content: @Composable () -> Unit): List<Shown> {
        val activity = Robolectric.buildActivity(ComponentActivity::class.java).setup().get()
        activity.setContent(content = content)
        /**
         * Without this idle the posted composition has not run and the semantics tree may hold no
         * text yet.
         */
        shadowOf(Looper.getMainLooper()).idle()
        val root = findRoot(activity.window.decorView) ?: error("no Compose root in the view tree")
        val shown = mutableListOf<Shown>()
        collect(root.semanticsOwner.unmergedRootSemanticsNode, shown)
        return shown
    }

    /**
     * Depth-first over the view tree, returning the first view that is a RootForTest, or null when
     * none is found.
     */
    private fun findRoot(view: View): RootForTest? {
        if (view is RootForTest) return view
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) findRoot(view.getChildAt(i))?.let { return it }
        }
        return null
    }

    private fun collect(node: SemanticsNode, out: MutableList<Shown>) {
        val text = node.config.getOrNull(SemanticsProperties.Text)
        if (text != null) {
            val layouts = mutableListOf<TextLayoutResult>()
            // The action fills the list with the node's layout; first() throws if the node gave
            // none, which fails the test.
            node.config.getOrNull(SemanticsActions.GetTextLayoutResult)?.action?.invoke(layouts)
            val style = layouts.first().layoutInput.style
            out += Shown(text.joinToString("") { it.text }, style.color, style.fontSize.value)
        }
        // Pre-order walk: a node's text is recorded before its children's, so the list follows the
        // tree's order.
        node.children.forEach { collect(it, out) }
    }

    @Test
    fun warningLabelTakesTheCautionColourOfTheChosenTheme() {
        val night = show { AppTheme(ThemeMode.NOTTE) { showStatusLabel("SOPPRESSA", state = StatusTone.Warn) } }
        // The dark scheme's text on a caution container: amber 0xFFF2AE45, in the 13sp caption.
        assertEquals(listOf(Shown("SOPPRESSA", Color(0xFFF2AE45), 13f)), night)

        val day = show { AppTheme(ThemeMode.GIORNO) { showStatusLabel("SOPPRESSA", state = StatusTone.Warn) } }
        // The light scheme's: ochre 0xFF8A5A00.
        assertEquals(listOf(Shown("SOPPRESSA", Color(0xFF8A5A00), 13f)), day)
    }

    /**
     * The GIORNO mode would give ochre, yet the dark tokens passed as override give amber, and
     * single() also checks that exactly one text is shown.
     */
    @Test
    fun colorsSentByTheMapOverrideTheDriversMode() {
        val shown = show {
            AppTheme(ThemeMode.GIORNO, override = ColorTokens.darkColors) {
                showStatusLabel("SOPPRESSA", state = StatusTone.Warn)
            }
        }
        assertEquals(Color(0xFFF2AE45), shown.single().color)
    }
}
