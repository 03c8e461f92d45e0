/*
 * Composable calls that y0.d0_2 and y0.i_2 hand on to: Kotlin, because the library function takes value
 * classes (its JVM name is mangled), so Java cannot call it by name.
 */
package y0

import androidx.compose.material3.Icon
import androidx.compose.material3.LocalTextStyle
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.text.style.TextOverflow
import p3.o_2

/**
 * Material Text with colors and text units as packed longs, its defaults picked by the compiled
 * caller's mask (bit n for parameter n of text, modifier, color, autoSize, fontSize, fontStyle,
 * fontWeight, fontFamily, letterSpacing, textDecoration, textAlign, lineHeight, overflow,
 * softWrap, maxLines, minLines, onTextLayout, style). textAlign comes boxed, as Any?, since a
 * value-class parameter would mangle this function's JVM name.
 */
@Composable
fun materialText(
    text: String,
    modifier: Modifier?,
    color: Long,
    fontSize: Long,
    letterSpacing: Long,
    textDecoration: TextDecoration?,
    textAlign: Any?,
    lineHeight: Long,
    overflow: Int,
    softWrap: Boolean,
    maxLines: Int,
    minLines: Int,
    onTextLayout: ((TextLayoutResult) -> Unit)?,
    style: TextStyle?,
    defaults: Int,
) {
    Text(
        text = text,
        modifier = if (defaults and 2 != 0 || modifier == null) Modifier else modifier,
        color = if (defaults and 4 != 0) Color.Unspecified else Color(color.toULong()),
        fontSize = o_2(if (defaults and 16 != 0) 0L else fontSize),
        letterSpacing = o_2(if (defaults and 256 != 0) 0L else letterSpacing),
        textDecoration = if (defaults and 512 != 0) null else textDecoration,
        textAlign = if (defaults and 1024 != 0) null else textAlign as TextAlign?,
        lineHeight = o_2(if (defaults and 2048 != 0) 0L else lineHeight),
        overflow = if (defaults and 4096 != 0) TextOverflow.Clip else overflowOf(overflow),
        softWrap = if (defaults and 8192 != 0) true else softWrap,
        maxLines = if (defaults and 16384 != 0) Int.MAX_VALUE else maxLines,
        minLines = if (defaults and 32768 != 0) 1 else minLines,
        onTextLayout = if (defaults and 65536 != 0) null else onTextLayout,
        style = if (defaults and 131072 != 0 || style == null) LocalTextStyle.current else style,
    )
}

/** The packed value of a Compose Color handed over boxed (from Java). */
fun packedColor(color: Any): Long = (color as Color).value.toLong()

/** TextOverflow from its int value (Clip 1, Ellipsis 2, Visible 3, StartEllipsis 4, MiddleEllipsis 5). */
private fun overflowOf(value: Int): TextOverflow = when (value) {
    2 -> TextOverflow.Ellipsis
    3 -> TextOverflow.Visible
    4 -> TextOverflow.StartEllipsis
    5 -> TextOverflow.MiddleEllipsis
    else -> TextOverflow.Clip
}

/** Material Icon with its tint as a packed long (a Color parameter would mangle the JVM name). */
@Composable
fun materialIcon(imageVector: ImageVector, contentDescription: String?, modifier: Modifier?, tint: Long) {
    Icon(imageVector, contentDescription, modifier ?: Modifier, Color(tint.toULong()))
}
