/*
 * R8's name for androidx.compose.ui.text.TextStyle, as the theme's Java code reaches it: a is
 * copy(...) with the defaults mask over the full copy parameter list (bit 0 color, 1 fontSize,
 * 2 fontWeight, 5 fontFamily, 6 fontFeatureSettings, 7 letterSpacing, 17 lineHeight; a set bit
 * keeps the style's own value). Colors and text units come as packed longs. The three other
 * arguments R8 left (always null in the callers) stay at their defaults.
 */
package mapping

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import p3.o_2

object r0_2 {
    @JvmStatic
    fun a(
        style: TextStyle,
        color: Long,
        fontSize: Long,
        fontWeight: FontWeight?,
        fontFamily: FontFamily?,
        fontFeatureSettings: String?,
        letterSpacing: Long,
        unused1: Any?,
        lineHeight: Long,
        unused2: Any?,
        unused3: Any?,
        mask: Int,
    ): TextStyle = style.copy(
        color = if (mask and 1 != 0) style.color else Color(color.toULong()),
        fontSize = if (mask and 2 != 0) style.fontSize else o_2(fontSize),
        fontWeight = if (mask and 4 != 0) style.fontWeight else fontWeight,
        fontFamily = if (mask and 32 != 0) style.fontFamily else fontFamily,
        fontFeatureSettings = if (mask and 64 != 0) style.fontFeatureSettings else fontFeatureSettings,
        letterSpacing = if (mask and 128 != 0) style.letterSpacing else o_2(letterSpacing),
        lineHeight = if (mask and 0x20000 != 0) style.lineHeight else o_2(lineHeight),
    )
}
