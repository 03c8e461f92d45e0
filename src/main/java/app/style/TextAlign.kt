package app.style

// Compose UI text's TextAlign as its callers here box it (new TextAlign(3)). Java cannot build
// the library's value class, so this holds the int value and real gives the library's TextAlign,
// boxed: 1 Left, 2 Right, 3 Center, 4 Justify, 5 Start, 6 End; anything else Unspecified.
class TextAlign(@JvmField val value: Int) {
    val real: Any
        get() = when (value) {
            1 -> androidx.compose.ui.text.style.TextAlign.Left
            2 -> androidx.compose.ui.text.style.TextAlign.Right
            3 -> androidx.compose.ui.text.style.TextAlign.Center
            4 -> androidx.compose.ui.text.style.TextAlign.Justify
            5 -> androidx.compose.ui.text.style.TextAlign.Start
            6 -> androidx.compose.ui.text.style.TextAlign.End
            else -> androidx.compose.ui.text.style.TextAlign.Unspecified
        }
}
