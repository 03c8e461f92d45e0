package app.ui2

import androidx.compose.foundation.text.BasicText
import androidx.compose.foundation.text.TextAutoSize
import androidx.compose.material3.LocalContentColor
import androidx.compose.material3.LocalTextStyle
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.takeOrElse
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow

/**
 * Material's Text with autoSize, which material3 1.3 lacks: the text's colour resolves as Text
 * does (the given colour, else the style's, else LocalContentColor) and foundation's BasicText
 * fits the size to the lines.
 */
@Composable
internal fun Text(
    text: String,
    modifier: Modifier = Modifier,
    color: Color = Color.Unspecified,
    autoSize: TextAutoSize?,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    softWrap: Boolean = true,
    maxLines: Int = Int.MAX_VALUE,
    style: TextStyle = LocalTextStyle.current,
) {
    val textColor = color.takeOrElse { style.color.takeOrElse { LocalContentColor.current } }
    BasicText(
        text,
        modifier,
        style.merge(color = textColor, textAlign = textAlign ?: TextAlign.Unspecified),
        overflow = overflow,
        softWrap = softWrap,
        maxLines = maxLines,
        autoSize = autoSize,
    )
}

/**
 * Text in a packed colour, as the Java token classes (RouteDefaults) hold them, without autoSize:
 * the colour goes to the Text above as a Color.
 */
@Composable
internal fun Text(
    text: String,
    color: Long,
    textAlign: TextAlign? = null,
    overflow: TextOverflow = TextOverflow.Clip,
    maxLines: Int = Int.MAX_VALUE,
    style: TextStyle = LocalTextStyle.current,
) = Text(text, color = Color(color.toULong()), autoSize = null, textAlign = textAlign, overflow = overflow, maxLines = maxLines, style = style)
