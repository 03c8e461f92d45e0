/*
 * R8's names for androidx.compose.ui.text's TextLayoutResult (n0_2: d its first baseline, g(line)
 * the line's right end, c its size packed, b.f its line count), TextMeasurer (p0_2: a measures a
 * String, b an AnnotatedString, with the measure call's defaults mask) and AnnotatedString (g_2:
 * e its text, c(other) the two joined); drawLayout is DrawScope.drawText(layout, topLeft) for
 * h0_2.f.
 */
package d3

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.MultiParagraph
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextMeasurer
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.drawText
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Constraints
import androidx.compose.ui.unit.isUnspecified

typealias n0_2 = TextLayoutResult

val TextLayoutResult.d: Float get() = firstBaseline
fun TextLayoutResult.g(line: Int): Float = getLineRight(line)
val TextLayoutResult.c: Long get() = (size.width.toLong() shl 32) or (size.height.toLong() and 0xffffffffL)
val TextLayoutResult.b: MultiParagraph get() = multiParagraph
val MultiParagraph.f: Int get() = lineCount

typealias g_2 = AnnotatedString

val AnnotatedString.e: String get() = text
fun AnnotatedString.c(other: AnnotatedString): AnnotatedString = this + other

class p0_2(@JvmField val measurer: TextMeasurer) {
    companion object {
        @JvmStatic fun a(measurer: p0_2, text: String, style: TextStyle, mask: Int): TextLayoutResult =
            measurer.measurer.measure(text, style)

        @JvmStatic fun b(
            measurer: p0_2, text: AnnotatedString, style: TextStyle, overflow: Int, softWrap: Boolean, maxLines: Int,
            constraints: Any, layoutDirection: Any?, density: Any?, fontFamilyResolver: Any?, mask: Int,
        ): TextLayoutResult = measurer.measurer.measure(
            text, style,
            overflow = if (mask and 4 != 0) TextOverflow.Clip else overflows[overflow],
            softWrap = if (mask and 8 != 0) true else softWrap,
            maxLines = if (mask and 16 != 0) Int.MAX_VALUE else maxLines,
            constraints = if (mask and 64 != 0 || constraints !is Constraints) Constraints() else constraints,
        )

        /** TextOverflow by its value (Clip 1, Ellipsis 2, Visible 3). */
        private val overflows = listOf(TextOverflow.Clip, TextOverflow.Clip, TextOverflow.Ellipsis, TextOverflow.Visible)
    }
}

fun drawLayout(scope: DrawScope, layout: TextLayoutResult, x: Float, y: Float) = scope.drawText(layout, topLeft = Offset(x, y))

/** A text style's span style (a), and its font size packed as the compiled code keeps units (b). */
val TextStyle.a: androidx.compose.ui.text.SpanStyle get() = toSpanStyle()
val androidx.compose.ui.text.SpanStyle.b: Long get() = fontSize.let {
    (if (it.isSp) 0x1_0000_0000L else if (it.isEm) 0x2_0000_0000L else 0L) or
        (if (!it.isUnspecified) it.value.toRawBits().toLong() and 0xffffffffL else 0L)
}
