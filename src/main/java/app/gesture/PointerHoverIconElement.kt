/*
 * Creates a ColorMapper node that holds an icon. On update, it copies a changed icon into an
 * existing node and reapplies it only while that node is attached.
 */
package app.gesture

import s2.x0_2

class PointerHoverIconElement(val icon: DownloadUtils): x0_2<ColorMapper>() {
    override fun g(): ColorMapper {
        return ColorMapper(icon, null)
    }

    override fun h(node: ColorMapper) {
        // If the icons are equal, nothing is touched, so applyIcon runs only on a real change.
        if (node.icon != icon) {
            node.icon = icon
            if (node.isAttached) {
                node.applyIcon()
            }
        }
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PointerHoverIconElement) return false
        if (icon != other.icon) return false
        return true
    }

    override fun hashCode(): Int {
        var result = icon.type
        result = 31 * result + false.hashCode()
        return result
    }

    override fun toString(): String {
        return "PointerHoverIconModifierElement(icon=$icon, overrideDescendants=false)"
    }
}
