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

fun f_2(color: ColorProvider, fontSize: TextUnit?, fontWeight: FontWeight?, @Suppress("UNUSED_PARAMETER") mask: Int): TextStyle =
    TextStyle(color = color, fontSize = fontSize, fontWeight = fontWeight)

/**
 * The same for Java callers (BadgeContent), which hold the font size packed (a TextUnit's long,
 * see p3.o_2) and the weight as its value (see m5.c_2): value classes reach Java unboxed.
 */
fun f_2(color: ColorProvider, fontSize: Long, fontWeight: Int, mask: Int): TextStyle =
    f_2(color, p3.o_2(fontSize), c_2(fontWeight), mask)
