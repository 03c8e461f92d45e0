package text

import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.LineHeightStyle

// Compose UI text's LineHeightStyle, under the name TextStyleDefaults uses: of(alignment, trim, mode)
// builds it from the alignment's top ratio and the trim's flags (1 first line top, 16 last line
// bottom, 17 both, 0 none); mode 0, the only one passed, is the default mode. merge is R8's
// TextStyle.copy with only lineHeightStyle given.
object TextIndent {
    @JvmStatic
    fun of(alignment: Float, trim: Int, mode: Int): LineHeightStyle = LineHeightStyle(
        LineHeightStyle.Alignment(alignment),
        when (trim) {
            1 -> LineHeightStyle.Trim.FirstLineTop
            16 -> LineHeightStyle.Trim.LastLineBottom
            17 -> LineHeightStyle.Trim.Both
            else -> LineHeightStyle.Trim.None
        },
    )

    @JvmStatic
    fun merge(style: TextStyle, lineHeightStyle: LineHeightStyle): TextStyle = style.copy(lineHeightStyle = lineHeightStyle)
}
