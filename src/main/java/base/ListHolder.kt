package base

import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.graphics.vector.PathParser

/**
 * An SVG path string read into Compose path nodes ([PathParser]): [parsePath] leaves the nodes in
 * [items], a list made with room for [capacity] of them.
 */
class ListHolder(private val capacity: Int) {
    var items: ArrayList<PathNode>? = null
        private set

    fun parsePath(pathData: String) {
        val nodes = PathParser().parsePathString(pathData).toNodes()
        items = ArrayList<PathNode>(maxOf(capacity, nodes.size)).apply { addAll(nodes) }
    }
}
