/*
 * R8's name for androidx.compose.ui.text.TextStyle. The compiled code builds one through the
 * constructor with a defaults mask, passing colors and text units as packed longs; r0_2(...) does
 * the same through the real constructor. The arguments it passes are used as passed (an
 * unspecified unit is the default anyway, a color only when mask bit 0 is clear); the mask
 * covers the arguments that R8 dropped, which stay at their defaults.
 */
package d3

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.Hyphens
import androidx.compose.ui.text.style.LineHeightStyle
import p3.o_2

typealias r0_2 = TextStyle

fun r0_2(
    color: Long,
    fontSize: Long,
    fontWeight: FontWeight?,
    fontFamily: FontFamily?,
    fontFeatureSettings: String?,
    letterSpacing: Long,
    unused: Int,
    lineHeight: Long,
    platformStyle: PlatformTextStyle?,
    lineHeightStyle: LineHeightStyle?,
    unusedFlags: Int,
    mask: Int,
): TextStyle = TextStyle(
    color = if (mask and 1 != 0) Color.Unspecified else Color(color.toULong()),
    fontSize = o_2(fontSize),
    fontWeight = fontWeight,
    fontFamily = fontFamily,
    fontFeatureSettings = fontFeatureSettings,
    letterSpacing = o_2(letterSpacing),
    lineHeight = o_2(lineHeight),
    platformStyle = platformStyle,
    lineHeightStyle = lineHeightStyle,
)

/**
 * copy(...) with the defaults mask, as mapping.r0_2.a takes it; a clear bit 22 (hyphens, which the
 * compiled call sets without keeping its value) turns automatic hyphenation on.
 */
fun TextStyle.Companion.a(
    style: TextStyle, color: Long, fontSize: Long, fontWeight: FontWeight?, fontFamily: FontFamily?,
    fontFeatureSettings: String?, letterSpacing: Long, unused1: Any?, lineHeight: Long, unused2: Any?,
    unused3: Any?, mask: Int,
): TextStyle = mapping.r0_2.a(
    style, color, fontSize, fontWeight, fontFamily, fontFeatureSettings, letterSpacing, unused1, lineHeight, unused2, unused3, mask,
).let { if (mask and 0x400000 == 0) it.copy(hyphens = Hyphens.Auto) else it }
