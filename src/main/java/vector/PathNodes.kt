/*
 * The path-data node names as TaggedValue's parser (kind 6) calls them: Compose's public
 * [PathNode] types, absolute and relative. [PathParser] turns a node list into a Path and reads one
 * number of path data.
 */
package vector

import androidx.compose.ui.graphics.Path
import androidx.compose.ui.graphics.vector.PathNode
import androidx.compose.ui.graphics.vector.toPath

typealias ArcAbs = PathNode.ArcTo
typealias ArcRel = PathNode.RelativeArcTo
typealias CubicAbs = PathNode.CurveTo
typealias CubicRel = PathNode.RelativeCurveTo
typealias HorizAbs = PathNode.HorizontalTo
typealias HorizRel = PathNode.RelativeHorizontalTo
typealias LineAbs = PathNode.LineTo
typealias LineRel = PathNode.RelativeLineTo
typealias MoveAbs = PathNode.MoveTo
typealias MoveRel = PathNode.RelativeMoveTo
typealias QuadAbs = PathNode.QuadTo
typealias QuadRel = PathNode.RelativeQuadTo
typealias SmoothCubicAbs = PathNode.ReflectiveCurveTo
typealias SmoothCubicRel = PathNode.RelativeReflectiveCurveTo
typealias SmoothQuadAbs = PathNode.ReflectiveQuadTo
typealias SmoothQuadRel = PathNode.RelativeReflectiveQuadTo
typealias VertAbs = PathNode.VerticalTo
typealias VertRel = PathNode.RelativeVerticalTo

object CloseSegment {
    @JvmField
    val INSTANCE: PathNode = PathNode.Close
}

object PathParser {
    @Suppress("UNCHECKED_CAST")
    fun toPath(nodes: List<Any?>, target: Path): Path = (nodes as List<PathNode>).toPath(target)

    /**
     * Reads one number from [start] up to [end]: the index after it in the upper 32 bits, the
     * float's bits in the lower 32; NaN when no number starts there.
     */
    fun nextFloat(text: String, start: Int, end: Int): Long {
        var i = start
        if (i < end && (text[i] == '-' || text[i] == '+')) i++
        var digits = false
        while (i < end && text[i].isDigit()) { i++; digits = true }
        if (i < end && text[i] == '.') {
            i++
            while (i < end && text[i].isDigit()) { i++; digits = true }
        }
        if (digits && i < end && (text[i] == 'e' || text[i] == 'E')) {
            var j = i + 1
            if (j < end && (text[j] == '-' || text[j] == '+')) j++
            if (j < end && text[j].isDigit()) {
                while (j < end && text[j].isDigit()) j++
                i = j
            }
        }
        val value = if (digits) text.substring(start, i).toFloat() else Float.NaN
        return (i.toLong() shl 32) or (java.lang.Float.floatToRawIntBits(value).toLong() and 0xffffffffL)
    }
}
