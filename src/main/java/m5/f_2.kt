/*
 * R8's name for androidx.glance.text.TextStyle; f_2(color, fontSize, fontWeight, mask) is its
 * constructor with the defaults mask (the code passes 120: fontStyle, textAlign, textDecoration
 * and fontFamily at their defaults).
 */
package m5

import androidx.compose.ui.unit.TextUnit
import androidx.glance.text.FontWeight
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider

typealias f_2 = TextStyle

// Java callers (BadgeContent) call it by this name: a TextUnit parameter would mangle it.
@JvmName("f_2")
fun f_2(color: ColorProvider, fontSize: TextUnit?, fontWeight: FontWeight?, @Suppress("UNUSED_PARAMETER") mask: Int): TextStyle =
    TextStyle(color = color, fontSize = fontSize, fontWeight = fontWeight)
