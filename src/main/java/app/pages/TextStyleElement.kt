/*
 * Holds a text style and min and max line counts as a modifier element: g builds a TextStyleNode
 * from them with both cached heights at -1, and h copies them onto an existing node, then
 * recomputes the node's resolved style and marks it invalidated. equals and hashCode cover the
 * same three fields.
 */
package app.pages

/**
 * Modifier element that keeps a [TextStyleNode] in sync with a text style and line bounds.
 */
internal class TextStyleElement(
    val textStyle: d3.r0_2,
    val minLines: Int,
    val maxLines: Int
) : s2.x0_2() {

    override fun equals(other: Any?): Boolean {
        if (this !== other) {
            if (other is TextStyleElement) {
                if (textStyle == other.textStyle && minLines == other.minLines && maxLines == other.maxLines) {
                    return true
                }
            }
            return false
        }
        return true
    }

    override fun g(): r1.n_2 {
        val node = TextStyleNode()
        node.textStyle = textStyle
        node.minLines = minLines
        node.maxLines = maxLines
        node.cachedMinHeight = -1
        node.cachedMaxHeight = -1
        return node
    }

    override fun h(node: r1.n_2) {
        val styleNode = node as TextStyleNode
        val current = styleNode.textStyle
        val style = textStyle
        val sameStyle = current == style
        val min = minLines
        val max = maxLines
        // Unchanged style and line bounds return early, leaving resolvedStyle and invalidated as
        // they were; h never resets the cached heights.
        if (sameStyle && styleNode.minLines == min && styleNode.maxLines == max) {
            return
        }
        styleNode.textStyle = style
        styleNode.minLines = min
        styleNode.maxLines = max
        // The resolved style combines the new style with the C value read through s2.l_2.x on the
        // node, and s2.l_2.n is called only after every field is set.
        styleNode.resolvedStyle = d3.h0_2.l(style, s2.l_2.x(styleNode).C)
        styleNode.invalidated = true
        s2.l_2.n(styleNode)
    }

    override fun hashCode(): Int {
        // For a style hash of 5, minLines 1 and maxLines 3 this gives (5*31+1)*31+3 = 4839.
        return (textStyle.hashCode() * 31 + minLines) * 31 + maxLines
    }
}
