/*
 * Composable calls that j0.s0_2 hands on to: Kotlin, because the library functions take value
 * classes (their JVM names are mangled), so Java cannot call them by name.
 */
package j0

import androidx.compose.foundation.text.BasicText
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.ColorProducer
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow

/** BasicText, its defaults picked by the compiled caller's mask (bit n for parameter n). */
@Composable
fun basicText(
    text: String,
    modifier: Modifier?,
    style: TextStyle?,
    onTextLayout: ((TextLayoutResult) -> Unit)?,
    overflow: Int,
    softWrap: Boolean,
    maxLines: Int,
    minLines: Int,
    color: ColorProducer?,
    defaults: Int,
) {
    BasicText(
        text = text,
        modifier = if (defaults and 2 != 0 || modifier == null) Modifier else modifier,
        style = if (defaults and 4 != 0 || style == null) TextStyle.Default else style,
        onTextLayout = if (defaults and 8 != 0) null else onTextLayout,
        overflow = if (defaults and 16 != 0) TextOverflow.Clip else overflowOf(overflow),
        softWrap = if (defaults and 32 != 0) true else softWrap,
        maxLines = if (defaults and 64 != 0) Int.MAX_VALUE else maxLines,
        minLines = if (defaults and 128 != 0) 1 else minLines,
        color = if (defaults and 256 != 0) null else color,
    )
}

/** TextOverflow from its int value (Clip 1, Ellipsis 2, Visible 3, StartEllipsis 4, MiddleEllipsis 5). */
private fun overflowOf(value: Int): TextOverflow = when (value) {
    2 -> TextOverflow.Ellipsis
    3 -> TextOverflow.Visible
    4 -> TextOverflow.StartEllipsis
    5 -> TextOverflow.MiddleEllipsis
    else -> TextOverflow.Clip
}
