package testsupport

import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.node.RootForTest
import androidx.compose.ui.semantics.SemanticsNode

/** Every node of the unmerged semantics trees of the Compose roots under root, depth first. */
fun semanticsNodes(root: View): List<SemanticsNode> {
    val all = mutableListOf<SemanticsNode>()
    fun add(n: SemanticsNode) { all += n; n.children.forEach(::add) }
    fun walk(v: View) {
        if (v is RootForTest) add(v.semanticsOwner.unmergedRootSemanticsNode)
        if (v is ViewGroup) for (i in 0 until v.childCount) walk(v.getChildAt(i))
    }
    walk(root)
    return all
}
